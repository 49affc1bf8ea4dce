package unnamed;

import com.common.searchcore.bean.VidHWInfo;

import java.util.List;

/**
 * Receives the hot words kept for the loaded key once SearchCoreManager has loaded its data; the
 * list may be null.
 */
public interface SeCallback {
    void onKeyHotWordsLoaded(List<VidHWInfo> hotWords);
}
