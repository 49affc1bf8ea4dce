/*
 * Reads the url extra from the navigator's intent and turns a non-empty one into a VIEW intent for
 * that URI. It then fixes the target to the home activity by class name, starts it through
 * IntentRouter and always reports true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the page named by an app link's "url" parameter in the browser's home activity; an app
 * link without one (an unknown route, /open without url) opens the home activity alone.
 */
public final class LinkRouteHandler implements LinkRoute {

    @Override
    public boolean open(Context context, Navigator navigator) {
        String url = navigator.intent.getStringExtra("url");
        Intent intent = TextUtils.isEmpty(url) ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setClassName keeps any action and data already set and only fixes which activity
        // receives them.
        intent.setClassName(context.getPackageName(), "com.draledor.browser.homepage.HomeMainActivity");
        IntentRouter.startActivity(intent, navigator, context);
        return true;
    }
}
