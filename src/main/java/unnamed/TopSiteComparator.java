/*
 * Public comparator that sorts VidTopSiteInfo objects by pos in ascending order; equal values
 * compare as 0, and other types throw ClassCastException.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.Comparator;

public final class TopSiteComparator implements Comparator {
    public final int compare(Object first, Object second) {
        if( ((VidTopSiteInfo) (first)).pos == ((VidTopSiteInfo) (second)).pos)
            return 0;
        return ((VidTopSiteInfo) (first)).pos <= ((VidTopSiteInfo) (second)).pos ? -1 : 1;
    }

    public TopSiteComparator() {
        super();
    }
}
