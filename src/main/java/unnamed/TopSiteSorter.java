/*
 * Builds the displayed top-site list from network sites plus the stored user data in
 * TopSitesManager: deleted keys, custom sites and a saved key order.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.ArrayList;
import java.util.List;

public final class TopSiteSorter
{
    public Context context;

    public interface SortedSitesListener {
        public void onSitesReady(@NonNull final List<VidTopSiteInfo> sites);
    }


    public TopSiteSorter(Context _context) {
        context = _context;
    }

    /**
     * Mutates netSites. For example, net [a,b,c], deleted [b], custom [x] and order [x,c] go [a,c]
     * → [a,c,x] → [x,c,a]. Order keys with no match are skipped, and sites not in the order keep
     * their sequence at the end.
     */
    public final List<VidTopSiteInfo> mergeSites(List<VidTopSiteInfo> netSites) {
        List<VidTopSiteInfo> sites = new ArrayList<VidTopSiteInfo>();

        List<String> deletedKeys = TopSitesManager.getInstance(context).deletedKeys;
        for (String key : deletedKeys) {
            for (VidTopSiteInfo site : netSites) {
                // Only the first site with a deleted key is removed, and the break right after the
                // remove leaves the loop before the iterator can see the changed list.
                if ((!TextUtils.isEmpty(key)) && (key.equals(site.key))) {
                    netSites.remove(site);
                    break;
                }
            }

        }

        List<VidTopSiteInfo> customSites = TopSitesManager.getInstance(context).customSites;
        for (VidTopSiteInfo rSite : customSites) {
            netSites.add(rSite);
        }

        List<String> orderIds = TopSitesManager.getInstance(context).sortOrder;
        if (orderIds.size() == 0) {
            sites.addAll(netSites);
            return sites;
        }
        for (String id : orderIds){
            for(VidTopSiteInfo site : netSites) {
                if (TextUtils.equals(id, site.key)) {
                    sites.add(site);
                    // Removing the match stops a repeated order key from adding it twice, and the
                    // break again leaves before the iterator advances.
                    netSites.remove(site);
                    break;
                }
            }
        }
        sites.addAll(netSites);
        return sites;
    }
}
