/*
 * Passes only the non-folder top sites, in their original order, to a SortedSitesListener, with no
 * merging with stored user edits.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.ArrayList;
import java.util.List;

public final class FilteredSitesCallback implements TopSiteListener
{
    final TopSiteSorter sorter;
    final TopSiteSorter.SortedSitesListener listener;

    public FilteredSitesCallback(TopSiteSorter _sorter, TopSiteSorter.SortedSitesListener _listener) {
        sorter = _sorter;
        listener = _listener;
    }

    @Override
    public final void onTopSitesLoaded(List<VidTopSiteInfo> sites) {
        // A null list delivers nothing, so the listener is not called for it.
        if (sites == null) {
            return;
        }
        List<VidTopSiteInfo> siteFiltered = new ArrayList<VidTopSiteInfo>();
        for (VidTopSiteInfo site : sites) {
            if (site.isFolder == 0) {
                siteFiltered.add(site);
            }
        }
        listener.onSitesReady(siteFiltered);
    }
}
