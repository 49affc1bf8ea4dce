package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.draledor.browser.R;

/**
 * Builds plain text share sheets.
 */
public final class ShareHelper {
    /**
     * Shares the news URL, or else the current tab's title and URL, with a suffix string.
     */
    public static void shareApp(Activity activity, String newsUrl) {
        activity.getApplicationContext();
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab == null) {
            return;
        }
        String url;
        if (newsUrl != null && !newsUrl.isEmpty()) {
            url = newsUrl + " " + activity.getString(2131296604);
        } else {
            String title = tab.getTitle2();
            // The title is included only when it does not parse as a URL, so the URL is not shown
            // twice.
            if (!TextUtils.isEmpty(title) && UrlHelper.parseUrl(title) == null) {
                url = title + " " + tab.getUrl2() + " " + activity.getString(2131296604);
            } else {
                url = tab.getUrl2() + " " + activity.getString(2131296604);
            }
        }
        ShareSheet.ShareIntentBuilder builder = new ShareSheet.ShareIntentBuilder(activity);
        builder.mimeType = "text/plain";
        builder.text = url;
        builder.title = activity.getString(R.string.app_name);
        builder.build().show();
    }

    public static final void shareText(Context context, String txt, String imgUrl) {

        // The image URL goes on its own line after the text.
        if (!TextUtils.isEmpty(imgUrl)) {
            txt = txt + "\n" + imgUrl;
        }
        // context must be an Activity, or this cast throws ClassCastException.
        ShareSheet.ShareIntentBuilder builder = new ShareSheet.ShareIntentBuilder((Activity) context);
        builder.mimeType = "text/plain";
        builder.text = txt;
        builder.title = context.getString(R.string.app_name);
        builder.build().show();
    }
}
