/*
 * Each step sees the navigator twice, before and after the main handling. Both methods may throw
 * CrashThisException, and a result of 0 lets the chain go on.
 */
package unnamed;

import org.dper.api.CrashThisException;

/**
 * A step of the deep-link chain. onPreProcess may adjust the navigator; onPostProcess may divert
 * it (through ChainProvider.INSTANCE.current().proceed). A non-zero result ends the navigation
 * with that result.
 */
public interface Interceptor {
    int onPreProcess(Navigator navigator) throws CrashThisException;

    int onPostProcess(Navigator navigator) throws CrashThisException;
}
