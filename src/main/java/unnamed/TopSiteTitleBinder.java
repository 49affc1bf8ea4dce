/*
 * Sets a top-site tile's title and a fixed text colour. Normal mode shows the add label, and four
 * reserved keys map to string resources. Any other site shows its title or, when that is empty,
 * the host of its URL.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;

public final class TopSiteTitleBinder
{
    public static void bindTitle(Context context, VidTopSiteInfo site, TextView titleView, boolean normalMode) {
        // In normal mode site is never read, so only this mode tolerates a null site.
        if (normalMode) {
            titleView.setText(R.string.draledor_topsites_add);
        } else if ("vidmaxnews".equals(site.key)) {
            titleView.setText(R.string.draledor_news_name);
        } else if ("vidmaxgame".equals(site.key)) {
            titleView.setText(R.string.draledor_game_name);
        } else if ("vidmaxvideo".equals(site.key)) {
            titleView.setText(R.string.draledor_video_name);
        } else if ("vidmaxaddtop".equals(site.key)) {
            titleView.setText(R.string.signin_add_account_title);
        } else {
            String title = site.title;
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(site.title)) {
                    title = UrlUtils.getHost(site.url);
                } else {
                    title = site.title;
                }
            }
            titleView.setText(title);
        }
        titleView.setTextColor(context.getResources().getColor(R.color.append_text_color_black));
    }
}
