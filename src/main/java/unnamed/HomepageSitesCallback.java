/*
 * Keeps only the non-folder sites and merges them with stored user edits once those are loaded. It
 * then appends the add tile and delivers the list.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.ArrayList;
import java.util.List;

public final class HomepageSitesCallback implements TopSiteListener
{
    final TopSiteSorter sorter;
    final TopSiteSorter.SortedSitesListener listener;

    public HomepageSitesCallback(TopSiteSorter _sorter, TopSiteSorter.SortedSitesListener _listener) {
        sorter = _sorter;
        listener = _listener;
    }

    @Override
    public final void onTopSitesLoaded(List<VidTopSiteInfo> netSites) {
        // A null network list is treated as empty, so the listener still receives at least the add
        // tile.
        List<VidTopSiteInfo> finalSites = netSites == null ? new ArrayList<VidTopSiteInfo>() : netSites;
        List<VidTopSiteInfo> remoteSites = new ArrayList<VidTopSiteInfo>();
        for (VidTopSiteInfo site : finalSites) {
            if (site.isFolder == 0) {
                remoteSites.add(site);
            }
        }
        List<VidTopSiteInfo> mergedSites;
        if (TopSitesManager.getInstance(sorter.context).initialized) {
            // 合并网络和本地站点，并返回排序后结果
            mergedSites = sorter.mergeSites(remoteSites);
        } else {
            // Before the stored data loads, the unmerged sites go out now, and the same sites are
            // parked for a second, merged delivery. Copying them here keeps the add tile out of
            // the parked list.
            mergedSites = new ArrayList<VidTopSiteInfo>();
            mergedSites.addAll(remoteSites);
            TopSitesManager manager = TopSitesManager.getInstance(sorter.context);
            TopSiteSorter.SortedSitesListener callback = listener;
            manager.pendingSites = remoteSites;
            manager.pendingCallback = callback;
        }
        // The vidmaxaddtop key ends up last; TopSiteTitleBinder shows it with the add-account
        // title.
        VidTopSiteInfo addItem = new VidTopSiteInfo();
        addItem.key = "vidmaxaddtop";
        mergedSites.add(addItem);
        listener.onSitesReady(mergedSites);
    }
}
