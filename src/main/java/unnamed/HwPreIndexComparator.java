package unnamed;

import com.common.searchcore.bean.VidHWInfo;

import java.util.Comparator;

final class HwPreIndexComparator implements Comparator {
    /**
     * Orders hot words by ascending preIndex; ties return 0 so a stable sort keeps input order.
     */
    public final int compare(Object obj, Object obj1) {
        obj = (VidHWInfo)obj;
        obj1 = (VidHWInfo)obj1;
        if( ((VidHWInfo) (obj)).preIndex == ((VidHWInfo) (obj1)).preIndex)
            return 0;
        return ((VidHWInfo) (obj)).preIndex <= ((VidHWInfo) (obj1)).preIndex ? -1 : 1;
    }

    HwPreIndexComparator() {
        super();
    }
}
