/*
 * Runs the action bound to a deep-link path, within the scope that getScope reports.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.dper.DPScope;

/**
 * What a deep-link path does. PRIVATE actions run only for links from inside the app.
 */
public interface ScopedAction {
    DPScope.ScopeType getScope();

    boolean execute(Context context, Navigator navigator);
}
