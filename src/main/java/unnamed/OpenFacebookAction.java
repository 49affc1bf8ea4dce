/*
 * Lets the about-us Facebook opener serve as a ContextAction, passing the context straight
 * through.
 */
package unnamed;

import android.content.Context;

import com.draledor.browser.settings.AboutUsActivity;

public final class OpenFacebookAction implements DeepLinks.ContextAction {

    @Override
    public void perform(Context context) {
        AboutUsActivity.openFacebook(context);
    }
}
