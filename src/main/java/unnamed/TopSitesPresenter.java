package unnamed;

import android.content.Context;

/**
 * Asks the shared site manager for sites and routes the result to a callback chosen by request
 * type.
 */
public final class TopSitesPresenter implements SiteLoader
{
    private TopSiteSorter sorter;

    public TopSitesPresenter(Context context) {
        sorter = new TopSiteSorter(context);
        // Registers this sorter with the singleton, which needs it to merge deferred results.
        TopSitesManager.getInstance(context).sorter = sorter;
    }

    @Override
    public void loadSites(TopSiteSorter.SortedSitesListener listener) {
        TopSiteSorter sorterRef = sorter;
        Context appContext = sorterRef.context.getApplicationContext();
        // Only one listener per request type is kept, so a newer call replaces a callback still
        // waiting.
        SearchCoreManager provider = SearchCoreManager.getInstance(appContext);
        TopSiteListener callback = new HomepageSitesCallback(sorterRef, listener);
        provider.topSiteListener = callback;
        if (provider.callbackHandler != null) {
            // The message is made by the work handler but sent through the callback handler; a
            // Message goes to its target handler, so it is handled by the work handler.
            provider.callbackHandler.sendMessage(provider.workHandler.obtainMessage(1044992, "homepage"));
        }
    }

    @Override
    public void loadCachedSites(TopSiteSorter.SortedSitesListener listener) {
        TopSiteSorter sorterRef = sorter;
        Context appContext = sorterRef.context.getApplicationContext();
        SearchCoreManager provider = SearchCoreManager.getInstance(appContext);
        TopSiteListener callback = new FilteredSitesCallback(sorterRef, listener);
        provider.topSiteShortListener = callback;
        if (provider.callbackHandler != null) {
            provider.callbackHandler.sendMessage(provider.workHandler.obtainMessage(1044993, "homepage"));
        }
    }
}
