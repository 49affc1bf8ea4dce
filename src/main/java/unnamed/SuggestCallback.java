package unnamed;

import com.common.searchcore.bean.VidSEInfo;

import java.util.List;

/**
 * Receives the search engines for the loaded key once SearchCoreManager has loaded its data; the
 * list may be null.
 */
public interface SuggestCallback {
    void onSearchEnginesLoaded(List<VidSEInfo> engines);
}
