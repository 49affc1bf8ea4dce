/*
 * Starts top-site loads through SearchCoreManager and passes the filtered or merged results to the
 * caller, then to the optional site listener.
 */
package unnamed;

import android.content.Context;

public final class TopSitesPresenter implements SiteLoader
{
    private TopSiteSorter sorter;

    public TopSitesPresenter(Context context) {
        // Registers this sorter on the TopSitesManager singleton, where the deferred merge uses
        // it; a newer presenter replaces it.
        sorter = new TopSiteSorter(context);
        TopSitesManager.getInstance(context).sorter = sorter;
    }

    private SiteProvider.SiteClickListener siteListener;

    @Override
    public void setOnSiteSelectListener(SiteProvider.SiteClickListener listener) {
        siteListener = listener;
    }

    /** The site listener hears of every delivery after the row's own listener. */
    private TopSiteSorter.SortedSitesListener notifying(final TopSiteSorter.SortedSitesListener listener) {
        return sites -> {
            listener.onSitesReady(sites);
            if (siteListener != null) {
                siteListener.onSelected();
            }
        };
    }

    @Override
    public void loadSites(TopSiteSorter.SortedSitesListener listener) {
        TopSiteSorter sorterRef = sorter;
        Context appContext = sorterRef.context.getApplicationContext();
        SearchCoreManager provider = SearchCoreManager.getInstance(appContext);
        TopSiteListener callback = new HomepageSitesCallback(sorterRef, notifying(listener));
        // Replaces any earlier homepage listener, so only the latest loadSites caller is told.
        // With no work handler nothing is sent, and the listener never fires.
        provider.topSiteListener = callback;
        if (provider.workHandler != null) {
            // The work handler loads the search config files and then hands the "homepage" sites
            // to the listener through the callback handler.
            provider.workHandler.sendMessage(provider.workHandler.obtainMessage(0x000FF100, "homepage"));
        }
    }

    @Override
    public void loadCachedSites(TopSiteSorter.SortedSitesListener listener) {
        TopSiteSorter sorterRef = sorter;
        Context appContext = sorterRef.context.getApplicationContext();
        SearchCoreManager provider = SearchCoreManager.getInstance(appContext);
        TopSiteListener callback = new FilteredSitesCallback(sorterRef, notifying(listener));
        // Handler.sendMessage retargets the message, so callbackHandler handles it even though
        // workHandler obtained it. A null site list produces no delivery here.
        provider.topSiteShortListener = callback;
        if (provider.callbackHandler != null) {
            provider.callbackHandler.sendMessage(provider.workHandler.obtainMessage(1044993, "homepage"));
        }
    }
}
