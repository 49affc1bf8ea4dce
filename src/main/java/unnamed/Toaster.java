/*
 * Shows a short toast of a string resource through the application context, so no activity is
 * needed; getText keeps any styling of the text.
 */
package unnamed;

import android.widget.Toast;

import com.draledor.browser.app.SuperBrowserApplication;

/**
 * A short toast of a string resource, from any thread, without a context at hand.
 */
public final class Toaster {

    public static void show(int resId) {
        AppUtils.showToast(SuperBrowserApplication.appContext,
                SuperBrowserApplication.appContext.getText(resId), Toast.LENGTH_SHORT);
    }
}
