/*
 * SiteProvider that adds two ways to load sites, each reporting to a SortedSitesListener.
 */
package unnamed;

public abstract interface SiteLoader extends SiteProvider
{
   public abstract void loadSites(TopSiteSorter.SortedSitesListener listener);

   public abstract void loadCachedSites(TopSiteSorter.SortedSitesListener listener);
}
