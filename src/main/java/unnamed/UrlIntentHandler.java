/*
 * Opens URLs inside the app's home activity and works out the URL a launch intent should load,
 * building a search URL from the query extra when the intent carries none.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draledor.browser.homepage.HomeMainActivity;

public final class UrlIntentHandler {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. The load_in_current
     * extra is added only when currentTab is false. Any failure, such as no matching activity, is
     * discarded.
     */
    public static void openUrlInApp(Context context, String url, boolean currentTab) {
        try {
            Intent i = new Intent(context, HomeMainActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            if (!currentTab) {
                i.putExtra("load_in_current",true);
            }
            i.putExtra("load_url_in_app",true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    public static String resolveSearchUrl(Context context, Intent intent) {
        String url = UrlUtils.getUrlFromIntent(intent);
        if (url == null) {
            // At a cold start the home page has not loaded the search config yet: it loads here.
            SearchCoreManager core = SearchCoreManager.getInstance(context);
            if (core.getSeInfos("homepage") == null) {
                // handleMessage is called directly instead of sending the message, so the config
                // load runs synchronously on the calling thread and finishes before the channel
                // lookup below.
                core.workHandler.handleMessage(core.workHandler.obtainMessage(0x000FF100, "homepage"));
            }
            // Returns null when channel 0 gives no engine name or the intent has no query.
            // Otherwise the query is saved to history as given and searched after trimming.
            String defaultSearchEngineName = HomepageChannelManager.getInstance(context).getChannelUrl(
                    context,
                    0);
            if (!TextUtils.isEmpty(defaultSearchEngineName)) {
                String query = intent.getStringExtra("query");
                if (query != null) {
                    BrowserDataManager.getInstance().saveSearchHistory(query);
                    url = UrlUtils.buildSearchUrl(
                            context,
                            query.trim(),
                            defaultSearchEngineName);
                }
            }
        }
        return url;
    }

}
