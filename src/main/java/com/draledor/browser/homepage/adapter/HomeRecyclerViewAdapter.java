/*
 * Builds the home page list from an ordered list of row-type ids: a hot-site grid, a top-site
 * grid, a news channel pager and, once a native ad loads, an ad row. The constructor starts three
 * loads. Each load's callback stores its result in the adapter, then either pushes it into a row
 * view that already exists or calls notifyDataSetChanged so the next bind reads the stored data.
 * Each row view is created once and cached in a field, so later binds reuse that view. The news
 * row height comes from setNewsHeight and is applied again after channel data arrives or fails.
 */
package com.draledor.browser.homepage.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.service.newsfeed.bean.NewsChannelDataBean;
import com.service.newsfeed.manager.ChannelDataCallback;
import com.draledor.browser.R;
import com.draledor.browser.homepage.view.HomeHotSiteView;
import com.draledor.browser.homepage.view.HomeNativeAdView;
import com.draledor.browser.homepage.view.HomeTopSiteView;
import com.draledor.browser.news.view.NewsCenterView;
import com.draledor.browser.news.view.NewsVideoFeedFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.TopSitesManager;
import unnamed.TopSitesPresenter;
import unnamed.SiteLoader;
import unnamed.ChannelLoader;
import unnamed.ChannelDataLoader;
import unnamed.NativeAdData;
import unnamed.MopubNativeLoader;
import unnamed.MpPropertyStore;
import unnamed.TopSiteSorter;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = HomeRecyclerViewAdapter.class.getSimpleName();

    /**
     * Wraps the shared news view; the item view passed in must be a NewsCenterView or the cast
     * throws.
     */
    public class NewsContainerViewHolder extends RecyclerView.ViewHolder {


        public NewsContainerViewHolder(View itemView){
            super(itemView);
            newsCenterView = (NewsCenterView) itemView;

        }

        public NewsCenterView newsCenterView;
    }


    /**
     * onBindViewHolder has no branch for this holder, so the ad row shows whatever the cached ad
     * view already holds.
     */
    public class HomeNatvieAdViewHolder extends RecyclerView.ViewHolder {

        public HomeNatvieAdViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Used for TOP_SITES rows; it wraps the cached HomeHotSiteView and is bound with the adapter's
     * topSites list.
     */
    public class TopHotSiteViewHolder extends RecyclerView.ViewHolder {

        HomeHotSiteView hotSiteView;

        public TopHotSiteViewHolder(View view) {
            super(view);
            hotSiteView = (HomeHotSiteView) view;
        }
    }
    /**
     * Called by TopSitesListener every time it delivers a list, after that list has been stored.
     */
    public static interface DataLoadedListener {
        void onDataLoaded();
    }



    /**
     * Passed to the news view's setChannels on every bind and channel load.
     */
    FragmentManager fragmentManager;
    /**
     * Row order by position. It starts as [HOT_SITES, TOP_SITES, NEWS] and grows to four rows when
     * an ad arrives, with NHN inserted at index 2.
     */
    private List<Integer> itemTypes = new ArrayList<>();
    DataLoadedListener listener;


    /**
     * Cached view for HOT_SITES rows, created at most once in onCreateViewHolder and updated
     * directly by TopSitesListener.
     */
    public HomeTopSiteView topSiteView;


    /**
     * Cached view for TOP_SITES rows; HotSitesListener updates it directly, and it gets focus when
     * the ad row is inserted.
     */
    public HomeHotSiteView hotSiteView;

    public HomeRecyclerViewAdapter(Context context, RecyclerView recyclerView, FragmentManager fragmentManager, DataLoadedListener listener){
        super();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        itemTypes.clear();
        itemTypes.add(HOT_SITES);
        itemTypes.add(TOP_SITES);
        itemTypes.add(NEWS);
        siteProvider = new TopSitesPresenter(context);
        channelProvider = new ChannelDataLoader(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The full list loads the search config first, so the short list after it finds the data.
        siteProvider.loadSites(new TopSitesListener(this));
        // The cached-site result goes to HotSitesListener, which fills topSites for the TOP_SITES
        // row.
        siteProvider.loadCachedSites(new HotSitesListener(this));
        channelProvider.loadChannels(new NewsChannelCallback(this));
    }


    private final LayoutInflater inflater;

    /**
     * View-type ids stored in itemTypes, returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private static final int TOP_SITES = 0;
    private static final int HOT_SITES = 1;
    private static final int NEWS = 2;
    private static final int NHN = 3;


    public Context context;


    /**
     * Each type maps to one cached view instance, so every holder of a type wraps the same View;
     * an unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        switch (viewType){
            case TOP_SITES:
                if (hotSiteView == null) {
                    hotSiteView = new HomeHotSiteView(context);
                }
                result = new TopHotSiteViewHolder(hotSiteView);
                break;
            case HOT_SITES:
                if (topSiteView == null) {
                    topSiteView = new HomeTopSiteView(context);
                    topSiteView.setHomePage(true);
                }
                result = new HotSiteViewHolder(topSiteView);
                break;
            case NEWS:
                if (newsCenterView == null) {
                    // Only the NewsCenterView inside news_container is kept and used as the item
                    // view; its height is newsHeight, which stays 0 until setNewsHeight is called.
                    View container = inflater.inflate(R.layout.news_container,  parent, false);
                    NewsCenterView view = (NewsCenterView) container.findViewById(R.id.main_news);
                    newsCenterView = view;
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = newsHeight;
                    view.setLayoutParams(params);

                }
                result = new NewsContainerViewHolder(newsCenterView);

                break;

            case NHN:
                // The ad view may already exist, because loadNativeAd also creates it through
                // ensureNativeAdView.
                ensureNativeAdView();
                result = new HomeNatvieAdViewHolder(nativeAdView);

            default:
                break;
        }

        return result;
    }



    /**
     * Dispatches on holder class: HotSiteViewHolder reads the list kept by the TopSitesManager
     * singleton, while TopHotSiteViewHolder reads this adapter's topSites.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position = " + position);
        if (holder instanceof HotSiteViewHolder) {
            HotSiteViewHolder hotSiteViewHolder = (HotSiteViewHolder) holder;
            hotSiteViewHolder.topSiteView.setSiteList(TopSitesManager.getInstance(context).topSites);
        } else if (holder instanceof NewsContainerViewHolder) {

            NewsContainerViewHolder newHolder = (NewsContainerViewHolder) holder;
            newHolder.newsCenterView.setChannels(channelData, fragmentManager);
        } else if (holder instanceof TopHotSiteViewHolder) {
            TopHotSiteViewHolder hotNewsViewHolder = (TopHotSiteViewHolder) holder;
            hotNewsViewHolder.hotSiteView.setSites(topSites);
        }

    }

    @Override
    public int getItemCount() {
        // Three rows, or four after the ad row has been inserted.
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    private final RecyclerView recyclerView;
    public SiteLoader siteProvider;
    public ChannelLoader channelProvider;
    /**
     * Set to true on channel success and false on failure.
     */
    public boolean dataLoaded = false;
    public NewsCenterView newsCenterView;
    /**
     * Pixel height applied to the news view when it is created, in refreshNewsHeight and in
     * setNewsHeight.
     */
    private int newsHeight;
    /**
     * The same list instance is kept for the adapter's lifetime; a successful load clears and
     * refills it rather than replacing it.
     */
    List<NewsChannelDataBean> channelData = new ArrayList<>();
    List<VidTopSiteInfo> topSites = new ArrayList<>();

    /**
     * Applies the stored height again; does nothing before the news view exists.
     */
    public final void refreshNewsHeight() {
        if(null == newsCenterView) {
            return;
        }
        ViewGroup.LayoutParams params = newsCenterView.getLayoutParams();
        params.height = newsHeight;
        newsCenterView.setLayoutParams(params);
    }

    /**
     * The height is stored before the null check, so a news view created later still gets it.
     */
    public final void setNewsHeight(int height) {
        newsHeight = height;
        if (null == newsCenterView) {
            return;
        }

        ViewGroup.LayoutParams params = newsCenterView.getLayoutParams();
        params.height = newsHeight;

        // At API 17 and below, the new height is only written into the existing params object and
        // setLayoutParams is not called; the AnimatorSet started here has no child animators.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.start();
        } else {
            newsCenterView.setLayoutParams(params);
        }
    }


    /**
     * Walks every fragment kept by the news pager adapter and scrolls its list to position 0,
     * skipping null fragments or lists; does nothing when the view, adapter or fragment map is
     * absent or empty.
     */
    public final void scrollNewsToTop() {
        if (newsCenterView != null && newsCenterView.pagerAdapter != null) {
            if (newsCenterView.pagerAdapter.fragments != null && newsCenterView.pagerAdapter.fragments.size() != 0) {
                Set<Integer> keys = newsCenterView.pagerAdapter.fragments.keySet();
                Iterator<Integer> iterator = keys.iterator();

                while(iterator.hasNext()) {
                    Integer key = iterator.next();
                    NewsVideoFeedFragment fragment = newsCenterView.pagerAdapter.fragments.get(key);
                    if (fragment != null && fragment.recyclerView != null) {
                        fragment.recyclerView.scrollToPosition(0);
                    }
                }
            }
        }

    }



    /**
     * Used for HOT_SITES rows; it wraps the cached HomeTopSiteView and is bound from
     * TopSitesManager.
     */
    public class HotSiteViewHolder extends RecyclerView.ViewHolder {

        HomeTopSiteView topSiteView;

        public HotSiteViewHolder(View view) {
            super(view);
            topSiteView = (HomeTopSiteView) view;
        }
    }

    public HomeNativeAdView nativeAdView;

    private HomeNativeAdView.OnAdLoadedListener adListener = new HomeNativeAdView.OnAdLoadedListener() {
        @Override
        public final void onAdLoaded() {
            // The contains check means the ad row is inserted only once, however many ads load.
            // Index 2 puts it between TOP_SITES and NEWS, giving [HOT_SITES, TOP_SITES, NHN,
            // NEWS], and a full refresh follows because positions shift.
            if(itemTypes != null && !itemTypes.contains(NHN)) {
                itemTypes.add(2,NHN);
                HomeRecyclerViewAdapter.this.notifyDataSetChanged();
                if(hotSiteView != null) {
                    hotSiteView.requestFocus();
                }
            }
        }
    };

    /**
     * Lazily creates the single ad view, wired to adListener so any load inserts the ad row.
     */
    private void ensureNativeAdView() {
        if (nativeAdView == null) {
            nativeAdView = new HomeNativeAdView(context, adListener);
        }
    }

    /**
     * First looks for a renderable ad in the static adList cache; if none is found, it empties the
     * cache and starts a fresh request. Does nothing when the ad view's listener field is null.
     */
    public final void loadNativeAd() {
        ensureNativeAdView();
        HomeNativeAdView adView = nativeAdView;
        if (adView.listener != null) {
            if (HomeNativeAdView.adList != null&& ! HomeNativeAdView.adList.isEmpty()) {
                Iterator<NativeAdData> iterator = HomeNativeAdView.adList.iterator();
                while (iterator.hasNext()) {
                    NativeAdData adData = iterator.next();
                    if (adData != null && HomeNativeAdView.isRenderable(adData)) {
                        // Reuse a cached renderable ad instead of starting a new request. Filling
                        // the view adds the ad to the list again, so it leaves once more.
                        iterator.remove();
                        new HomeNativeAdView.AdFillListener(adView).onAdLoaded(adData);
                        HomeNativeAdView.adList.remove(adData);
                        return;
                    }
                }
                // Reached only when no renderable entry was found, so non-renderable and null
                // entries are dropped here.
                HomeNativeAdView.adList.clear();
            }
            String adUnitId = MpPropertyStore.getInstance(adView.context).getPropertyOrEmpty(
                    "ho.ma.na.a.st");
            // A new loader replaces any earlier one on the view; its listener is set before load()
            // so results reach AdFillListener.
            adView.adLoader = new MopubNativeLoader(adView.context, "Vid-Homepage-native(banner)-001", adUnitId);

            (adView.adLoader).listener = new HomeNativeAdView.AdFillListener(adView);
            (adView.adLoader).load();
        }
    }

    /**
     * Receives the cached site list, stores it as topSites, and either updates the existing
     * hot-site view or triggers a rebind that reads topSites.
     */
    public static final class HotSitesListener implements TopSiteSorter.SortedSitesListener {
        final HomeRecyclerViewAdapter adapter;

        public HotSitesListener(HomeRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onSitesReady(@NonNull List<VidTopSiteInfo> sites) {
            this.adapter.topSites = sites;
            if(this.adapter.hotSiteView != null) {
                this.adapter.hotSiteView.setSites(sites);
            } else {
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Saves the sorted list into the TopSitesManager singleton, which onBindViewHolder later reads
     * for HOT_SITES rows, then notifies DataLoadedListener.
     */
    public static final class TopSitesListener implements TopSiteSorter.SortedSitesListener {
        final HomeRecyclerViewAdapter adapter;


        public TopSitesListener(HomeRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onSitesReady(@NonNull List<VidTopSiteInfo> sites) {
            TopSitesManager.getInstance(adapter.context).setTopSites(sites);
            if(adapter.topSiteView != null) {
                adapter.topSiteView.setSiteList(TopSitesManager.getInstance(adapter.context).topSites);
            } else {
                adapter.notifyDataSetChanged();
            }

           if(adapter.listener != null) {
                adapter.listener.onDataLoaded();
            }
        }
    }

    /**
     * Channel results replace channelData in place; height is applied again afterward whether the
     * load succeeds or fails.
     */
    public static final class NewsChannelCallback implements ChannelDataCallback {
        final HomeRecyclerViewAdapter adapter;

        public NewsChannelCallback(HomeRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChannelDataSuccess(List<NewsChannelDataBean> channels) {
            this.adapter.dataLoaded = true;
            this.adapter.channelData.clear();
            this.adapter.channelData.addAll(channels);
            if(this.adapter.newsCenterView != null) {
                this.adapter.newsCenterView.setChannels(this.adapter.channelData, this.adapter.fragmentManager);
            } else {
                this.adapter.notifyDataSetChanged();
            }

            this.adapter.refreshNewsHeight();

        }

        @Override
        public void onChannelDataFailed(String error) {

            // channelData is left as it was; only the pager is hidden, and only if the news view
            // already exists.
            this.adapter.dataLoaded = false;
            if(this.adapter.newsCenterView != null) {
                this.adapter.newsCenterView.viewPager.setVisibility(View.GONE);
            }

            this.adapter.refreshNewsHeight();
        }
    }
}
