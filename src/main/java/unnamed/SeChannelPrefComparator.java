/*
 * Sorts VidSEChannelInfo objects by channelPref in ascending order; equal values compare as 0, and
 * elements of any other type throw ClassCastException.
 */
package unnamed;

import com.common.searchcore.bean.VidSEChannelInfo;

import java.util.Comparator;

final class SeChannelPrefComparator implements Comparator {
    public final int compare(Object first, Object second) {
        if( ((VidSEChannelInfo) (first)).channelPref == ((VidSEChannelInfo) (second)).channelPref)
            return 0;
        return ((VidSEChannelInfo) (first)).channelPref <= ((VidSEChannelInfo) (second)).channelPref ? -1 : 1;
    }

    SeChannelPrefComparator() {
        super();
    }
}
