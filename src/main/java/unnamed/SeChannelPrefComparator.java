package unnamed;

import com.common.searchcore.bean.VidSEChannelInfo;

import java.util.Comparator;

final class SeChannelPrefComparator implements Comparator {
    /**
     * Orders by ascending channelPref; equal values compare as 0, so a stable sort keeps their
     * input order.
     */
    public final int compare(Object obj, Object obj1) {
        obj = (VidSEChannelInfo)obj;
        obj1 = (VidSEChannelInfo)obj1;
        if( ((VidSEChannelInfo) (obj)).channelPref == ((VidSEChannelInfo) (obj1)).channelPref)
            return 0;
        return ((VidSEChannelInfo) (obj)).channelPref <= ((VidSEChannelInfo) (obj1)).channelPref ? -1 : 1;
    }

    SeChannelPrefComparator() {
        super();
    }
}
