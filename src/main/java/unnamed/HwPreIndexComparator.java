/*
 * Sorts VidHWInfo objects by preIndex in ascending order; equal values compare as 0, and elements
 * of any other type throw ClassCastException.
 */
package unnamed;

import com.common.searchcore.bean.VidHWInfo;

import java.util.Comparator;

final class HwPreIndexComparator implements Comparator {
    public final int compare(Object first, Object second) {
        if( ((VidHWInfo) (first)).preIndex == ((VidHWInfo) (second)).preIndex)
            return 0;
        return ((VidHWInfo) (first)).preIndex <= ((VidHWInfo) (second)).preIndex ? -1 : 1;
    }

    HwPreIndexComparator() {
        super();
    }
}
