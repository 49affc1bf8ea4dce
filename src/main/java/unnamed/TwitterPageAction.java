/*
 * A deep-link action that opens the about page's Twitter link from whatever context the link
 * handler passes in.
 */
package unnamed;

import android.content.Context;

import com.draledor.browser.settings.AboutUsActivity;

public final class TwitterPageAction implements DeepLinks.ContextAction {

    @Override
    public void perform(Context context) {
        // The context is passed straight through to the about-page helper.
        AboutUsActivity.openTwitter(context);
    }
}
