/*
 * Process-wide store of the user's top-site edits (custom sites, deleted keys and sort order),
 * loaded once in the background and written back through BrowserDataManager files. Until the load
 * finishes, HomepageSitesCallback cannot merge, so it parks its sites and listener in pendingSites
 * and pendingCallback. The load callback then merges them with sorter, appends the add tile and
 * delivers the list again. TopSiteSorter reads the three lists on each merge.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.Context;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.ArrayList;
import java.util.List;

public class TopSitesManager {


    public static final String CACHE_TOPSITES_FILE_NAME = "customTopsites";
    public static final String CACHE_DELESTED_NETOPSITES_FILE_NAME = "deletedNetopSites";
    public static final String CACHE_SORTTED_NETOPSITES_FILE_NAME = "SortNetopSites";



    private static TopSitesManager instance;
    private Context                         appContext;
    public List<VidTopSiteInfo> topSites = new ArrayList<>();
    /**
     * The load callback fills these in place (clear, then addAll), so the list objects themselves
     * never change.
     */
    public List<VidTopSiteInfo> customSites = new ArrayList<>();
    public List<String> deletedKeys = new ArrayList<>();
    public List<String> sortOrder = new ArrayList<>();
    public TopSiteSorter sorter;

    /**
     * HomepageSitesCallback sets both while initialized is false, and a later call replaces
     * earlier ones. So only the last listener receives the merged list; both are cleared after
     * delivery.
     */
    public List<VidTopSiteInfo> pendingSites;
    public TopSiteSorter.SortedSitesListener pendingCallback;

    /**
     * The first caller's context fixes the singleton; later contexts are ignored.
     */
    public static TopSitesManager getInstance(Context context) {
        if (instance == null) {
            synchronized(TopSitesManager.class) {
                if (instance == null) {
                    instance = new TopSitesManager(context);
                }
            }
        }
        return instance;
    }

    private TopSitesManager(Context context) {
        // Keeps only the application context, so the singleton holds no Activity.
        appContext = context.getApplicationContext();
        initialized = false;

        BrowserDataManager manager = BrowserDataManager.getInstance();

        BrowserDataManager.TopSitesCallback callback = new BrowserDataManager.TopSitesCallback() {
            @Override
            public final void onTopSites(List<VidTopSiteInfo> customSite, List<String> deletedKeys, List<String> order) {
                TopSitesManager.this.customSites.clear();
                TopSitesManager.this.customSites.addAll(customSite);
                TopSitesManager.this.deletedKeys.clear();
                TopSitesManager.this.deletedKeys.addAll(deletedKeys);
                TopSitesManager.this.sortOrder.clear();
                TopSitesManager.this.sortOrder.addAll(order);

                // Set before the pending merge, so any later HomepageSitesCallback merges directly
                // instead of parking.
                TopSitesManager.this.initialized = true;
                
                // Nothing was parked, so the loaded data is only stored.
                if (TopSitesManager.this.pendingSites == null) {
                    return;
                }
                if (TopSitesManager.this.pendingCallback == null) {
                    return;
                }
                // TopSitesPresenter must already have set sorter, since mergeSites runs on it
                // here.
                List<VidTopSiteInfo> mergedSites = TopSitesManager.this.sorter.mergeSites(TopSitesManager.this.pendingSites);
                VidTopSiteInfo addItem = new VidTopSiteInfo();
                addItem.key = "vidmaxaddtop";
                mergedSites.add(addItem);

                TopSitesManager.this.pendingCallback.onSitesReady(mergedSites);
                // Clearing the pair after delivery drops the parked list and listener.
                TopSitesManager.this.pendingSites = null;
                TopSitesManager.this.pendingCallback = null;

            }


        };

        // If the worker handler is null, the callback never runs and initialized stays false.
        if (manager.workerHandler != null) {
            manager.workerHandler.sendMessage(manager.workerHandler.obtainMessage(43, callback));
        }
    }

    public boolean initialized;
    public void setTopSites(List<VidTopSiteInfo> sites) {
        topSites.clear();
        topSites.addAll(sites);
    }

    /**
     * Appends the site and rewrites the whole custom-site file from the list.
     */
    public void addCustomSite(VidTopSiteInfo site) {

        if (customSites != null) {
            customSites.add(site);
            saveCustomSites(customSites);
        }

    }


    public static void saveCustomSites(List<VidTopSiteInfo> sites) {
        String json;
        // An empty list is written as an empty string rather than as a JSON array.
        if (sites.size() > 0) {
            Gson jsonUtil = new Gson();
            json = jsonUtil.toJson(sites);
        } else {
            json = "";
        }

        saveCustomSitesJson(json);
    }

    private static void saveCustomSitesJson(String siteJson) {
        BrowserDataManager manager = BrowserDataManager.getInstance();

        manager.writeFile(CACHE_TOPSITES_FILE_NAME, siteJson);
    }

    /**
     * Writes the given key as the whole content of the deleted-sites file.
     */
    public static void saveDeletedSite(String key) {
        BrowserDataManager manager = BrowserDataManager.getInstance();

        manager.writeFile(CACHE_DELESTED_NETOPSITES_FILE_NAME, key);
    }

    /**
     * Stores the caller's JSON unchanged in the sort-order file.
     */
    public static void saveSortOrder(String json) {
        BrowserDataManager manager = BrowserDataManager.getInstance();
        manager.writeFile(CACHE_SORTTED_NETOPSITES_FILE_NAME, json);
    }
}
