package unnamed;

import com.common.searchcore.bean.VidHWInfo;

import java.util.List;

/**
 * Receives the hot words once SearchCoreManager has loaded its data; the list may be null.
 */
public interface HwCallback {
    void onHotWordsLoaded(List<VidHWInfo> hotWords);
}
