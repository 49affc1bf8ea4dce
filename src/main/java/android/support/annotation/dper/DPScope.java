/*
 * Runtime-retained annotation that marks a deep-link action's scope; when no value is given it is
 * PRIVATE.
 */
package android.support.annotation.dper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Who may start a deep-link action: only the app itself (PRIVATE) or links from outside too
 * (PUBLIC).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DPScope {
    ScopeType value() default ScopeType.PRIVATE;

    enum ScopeType {
        PRIVATE,
        PUBLIC
    }
}
