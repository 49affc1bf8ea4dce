/*
 * Pairs a top-site entry with its position; both fields are public and mutable.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

public class TopSiteItem {
    public VidTopSiteInfo site;
    public int position;

    public TopSiteItem(VidTopSiteInfo site, int position) {
        this.site = site;
        this.position = position;
    }
}
