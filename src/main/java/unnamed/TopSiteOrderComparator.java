/*
 * Sorts VidTopSiteInfo objects by pos in ascending order, returning 0 for equal values and 1 when
 * the first is greater; other types throw ClassCastException.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.Comparator;

final class TopSiteOrderComparator implements Comparator {
    public final int compare(Object first, Object second) {
        VidTopSiteInfo vidTopSiteInfo = (VidTopSiteInfo) first;
        VidTopSiteInfo vidTopSiteInfo2 = (VidTopSiteInfo) second;
        if (vidTopSiteInfo.pos == vidTopSiteInfo2.pos) {
            return 0;
        }
        return vidTopSiteInfo.pos > vidTopSiteInfo2.pos ? 1 : -1;
    }
}
