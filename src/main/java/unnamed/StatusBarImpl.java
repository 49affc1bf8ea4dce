/*
 * Strategy that StatusBarUtils picks per API level: one method colors the status bar, the other
 * undoes that for fullscreen windows.
 */
package unnamed;

import android.support.annotation.ColorInt;
import android.view.Window;

interface StatusBarImpl {

    void resetStatusBar(Window window);

    void setStatusBarColor(Window window, @ColorInt int color);
}
