/*
 * Sorts VidSEInfo objects by preferIndex in ascending order; equal values compare as 0, and other
 * types throw ClassCastException.
 */
package unnamed;

import com.common.searchcore.bean.VidSEInfo;

import java.util.Comparator;

final class SeInfoPrefComparator implements Comparator {
    public final int compare(Object first, Object second) {
        if( ((VidSEInfo) (first)).preferIndex == ((VidSEInfo) (second)).preferIndex)
            return 0;
        return ((VidSEInfo) (first)).preferIndex <= ((VidSEInfo) (second)).preferIndex ? -1 : 1;
    }

    SeInfoPrefComparator() {
        super();
    }
}
