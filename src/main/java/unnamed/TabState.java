/*
 * Holds a tab's url, title, thumbnail and bookmark flag, starting at the bundled home page with no
 * title.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

public final class TabState {
    public Bitmap thumbnail;
    public String url = "file:///android_asset/homepage.html";
    public String title = null;
    public boolean bookmarked;

    /**
     * A new url invalidates the thumbnail.
     */
    public final void setUrl(String urlString) {
        url = urlString;
        thumbnail = null;
    }

    /**
     * Null or empty input keeps the old url. Unlike setUrl, this keeps the thumbnail.
     */
    public final void setUrlIfValid(String urlString) {
        if (!TextUtils.isEmpty(urlString)) {
            url = urlString;
        }
    }

    /**
     * With no current activity, the title stays as it was.
     */
    public final void setDefaultTitle() {
        Activity activity = ActivityRegistry.getInstance().getCurrentActivity();
        if (activity != null) {
            String homeDefaultTitle = activity.getString(R.string.tab_home_default_title);
            this.title = homeDefaultTitle;
        }
    }
}
