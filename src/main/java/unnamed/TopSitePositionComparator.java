package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.Comparator;

final class TopSitePositionComparator implements Comparator {
    /**
     * Ascending by pos; equal positions return 0 so a stable sort keeps input order.
     */
    public final int compare(Object o, Object obj) {
        VidTopSiteInfo vidTopSiteInfo = (VidTopSiteInfo) o;
        VidTopSiteInfo vidTopSiteInfo2 = (VidTopSiteInfo) obj;
        if (vidTopSiteInfo.pos == vidTopSiteInfo2.pos) {
            return 0;
        }
        return vidTopSiteInfo.pos > vidTopSiteInfo2.pos ? 1 : -1;
    }
}
