package unnamed;

import com.common.searchcore.bean.VidSEInfo;

import java.util.Comparator;

final class SeInfoPrefComparator implements Comparator {
    /**
     * Orders by ascending preferIndex; ties return 0 so a stable sort keeps input order.
     */
    public final int compare(Object obj, Object obj1) {
        obj = (VidSEInfo)obj;
        obj1 = (VidSEInfo)obj1;
        if( ((VidSEInfo) (obj)).preferIndex == ((VidSEInfo) (obj1)).preferIndex)
            return 0;
        return ((VidSEInfo) (obj)).preferIndex <= ((VidSEInfo) (obj1)).preferIndex ? -1 : 1;
    }

    SeInfoPrefComparator() {
        super();
    }
}
