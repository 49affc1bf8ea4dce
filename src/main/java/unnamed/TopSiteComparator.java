package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.Comparator;

public final class TopSiteComparator implements Comparator {
    /**
     * Orders by ascending pos; equal values return 0 so the sort stays consistent.
     */
    public final int compare(Object obj, Object obj1) {
        obj = (VidTopSiteInfo)obj;
        obj1 = (VidTopSiteInfo)obj1;
        if( ((VidTopSiteInfo) (obj)).pos == ((VidTopSiteInfo) (obj1)).pos)
            return 0;
        return ((VidTopSiteInfo) (obj)).pos <= ((VidTopSiteInfo) (obj1)).pos ? -1 : 1;
    }

    public TopSiteComparator() {
        super();
    }
}
