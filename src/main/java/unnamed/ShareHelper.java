/*
 * Shares plain text through the system chooser: either the current tab's page, or a given text
 * with an optional image URL. Both entry points fill a ShareIntentBuilder. Its build wraps an
 * ACTION_SEND intent in a chooser titled with the app name, and ShareIntent.share starts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.text.TextUtils;

import com.draledor.browser.R;

public final class ShareHelper {
    public static void shareApp(Activity activity, String newsUrl) {
        activity.getApplicationContext();
        BrowserTab tab = TabManager.getInstance().currentTab;
        // With no current tab nothing is shared, even when newsUrl is given.
        if (tab == null) {
            return;
        }
        String url;
        // A non-empty newsUrl replaces the tab text entirely. Otherwise the title is put first
        // only when it is non-empty and parseUrl returns null for it. Example: title "Weather"
        // gives "Weather", the tab URL, then the appended string resource, separated by spaces.
        if (newsUrl != null && !newsUrl.isEmpty()) {
            url = newsUrl + " " + activity.getString(2131296604);
        } else {
            String title = tab.getTitle2();
            if (!TextUtils.isEmpty(title) && UrlUtils.parseUrl(title) == null) {
                url = title + " " + tab.getUrl2() + " " + activity.getString(2131296604);
            } else {
                url = tab.getUrl2() + " " + activity.getString(2131296604);
            }
        }
        ShareIntentBuilder builder = new ShareIntentBuilder(activity);
        builder.mimeType = "text/plain";
        builder.text = url;
        builder.chooserTitle = activity.getString(R.string.app_name);
        builder.build().share();
    }

    public static final void shareText(Context context, String txt, String imgUrl) {

        // Example: text "Hi" with image URL u becomes "Hi", a newline, then u.
        if (!TextUtils.isEmpty(imgUrl)) {
            txt = txt + "\n" + imgUrl;
        }
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        ShareIntentBuilder builder = new ShareIntentBuilder((Activity) context);
        builder.mimeType = "text/plain";
        builder.text = txt;
        builder.chooserTitle = context.getString(R.string.app_name);
        builder.build().share();
    }

    /**
     * One share sheet: text or a file stream of a MIME type, offered through the system chooser
     * under chooserTitle.
     */
    public static final class ShareIntentBuilder {
        private final Activity activity;
        public String mimeType;
        public String text;
        public Uri stream;
        public String chooserTitle;

        public ShareIntentBuilder(Activity activity) {
            this.activity = activity;
        }

        public final ShareIntent build() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType == null ? "text/plain" : mimeType);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            // A stream also gets the read-URI grant flag so the receiving app can open it.
            if (stream != null) {
                intent.putExtra(Intent.EXTRA_STREAM, stream);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return new ShareIntent(activity, Intent.createChooser(intent, chooserTitle));
        }
    }

    /**
     * Holds the finished chooser intent and the activity that will start it.
     */
    public static final class ShareIntent {
        private final Activity activity;
        public final Intent intent;

        ShareIntent(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        public final void share() {
            // Starts the chooser when it resolves to an activity. Otherwise it still tries and
            // ignores any exception. A null activity does nothing.
            if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else if (activity != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
