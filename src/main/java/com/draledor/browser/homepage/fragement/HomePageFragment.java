/*
 * Builds the browser home page: a search bar, a more menu, and a recycler view whose adapter hosts
 * top sites, hot sites, a news center and a native ad. onCreateView inflates the views and
 * registers with EventBus, and onActivityCreated then creates the adapter and wires its listeners,
 * so adapter is null before that step. Requests to the rest of the app go out as RequestConfig
 * events whose retryCount field carries a request code, such as
 * RequestConfig.REQUEST_FRAGMENT_NEWS_URL. Top-site changes come back as HiddenState and
 * TopSiteItem events. onPageShow and onPageHide pair up news timing and page-duration stats, and
 * onDestroyView and onDestroy undo the listener, ad loader, EventBus registration and search bar
 * reference.
 */
package com.draledor.browser.homepage.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draledor.browser.R;
import com.draledor.browser.homepage.adapter.HomeRecyclerViewAdapter;
import com.draledor.browser.homepage.view.HomeFragmentSearchBar;
import com.draledor.browser.homepage.view.HomeNativeAdView;
import com.draledor.browser.news.view.NewsCenterView;
import com.draledor.browser.widgets.HomeRecyclerView;
import com.draledor.browser.widgets.tab.BaseNewsFragment;

import java.lang.ref.WeakReference;

import unnamed.AppStateUtils;
import unnamed.StatsReporter2;
import unnamed.AppUtils;
import unnamed.BrowserTab;
import unnamed.ChannelProvider;
import unnamed.DurationTracker;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags;
import unnamed.HiddenState;
import unnamed.IndexedLabel;
import unnamed.LocaleUtils2;
import unnamed.WebMenuListener;
import unnamed.RequestConfig;
import unnamed.SearchBarController;
import unnamed.SearchBarHolder;
import unnamed.SearchBarListener;
import unnamed.SiteProvider;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabManager;
import unnamed.TopSiteItem;
import unnamed.TopSitesManager;
import unnamed.UrlActions;
import unnamed.UrlUtils;
import unnamed.WebMenuView;

public class HomePageFragment extends BaseFragment {
    /**
     * Package-visible so ContentVisibilityListener can make it visible again.
     */
    LinearLayout contentLayout;
    FrameLayout container;

    /**
     * Created on the first click of the more button and reused for every later click.
     */
    WebMenuView moreMenu;
    /**
     * Its newsMode flag is read by the back handling and by the layout listener.
     */
    HomeRecyclerView recyclerView;

    HomeRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set on the first onPageShow, so the delayed stopSharedRecorder call is scheduled once per
     * fragment instance.
     */
    private boolean startupDone;

    private ImageView menuButton;

    /**
     * Created in onCreate, given a weak reference to the search bar in onActivityCreated, and
     * cleared in onDestroy.
     */
    private SearchBarHolder siteHelper;

    /**
     * Started on each onPageShow and reported on each onPageHide.
     */
    private DurationTracker pageTracker = new DurationTracker("home_page");
    private HomeFragmentSearchBar searchBar;

    /**
     * Kept in a field so onDestroyView can remove the same instance that was added.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Last height passed to adapter.setNewsHeight; 0 means no height is applied. It is reset in
     * onDestroyView so a new view gets its height applied again.
     */
    private int lastHeight;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.home_fragment_search_bar_more) {
                // The menu and its listener are built only once; later clicks just show the
                // existing menu.
                if (moreMenu == null) {
                    moreMenu = new WebMenuView(activity, true, 0);
                    moreMenu.pageName = "home_search_bar_more";
                    moreMenu.listener = new WebMenuListener() {
                        @Override
                        public final void onExitApp() {
                            RequestConfig.Builder exitBuild = new RequestConfig.Builder();
                            exitBuild.retryCount = 10;
                            EventBus.getDefault().post(exitBuild.build());
                            StatsReporter2.logActionSource("exit_app", "home");
                        }

                        @Override
                        public final void onMyVideos() {
                            RequestConfig.Builder downloadBuild = new RequestConfig.Builder();
                            downloadBuild.retryCount = 7;
                            EventBus.getDefault().post(downloadBuild.build());
                            StatsReporter2.logNameSourceOther("my_videos", "webpage");
                        }

                        @Override
                        public final void onNewTab() {
                            UrlActions.openNewTab(UrlUtils.HOME_URL, false);
                            // The home bar's tab count follows the new tab.
                            if (getParentFragment() instanceof MainFragment) {
                                ((MainFragment) getParentFragment()).onPageShow();
                            }
                        }

                        // Entries for a web page; the home page has no page for them.
                        @Override
                        public final void onRefresh() {
                        }

                        @Override
                        public final void onReload() {
                        }

                        @Override
                        public final void onDesktopModeChanged(boolean isDesktopMode) {
                        }

                        @Override
                        public final void onShare() {
                        }

                        @Override
                        public final void onAddTopSite() {
                        }

                        @Override
                        public final void onSavePage() {
                        }
                    };
                }
                // The menu is anchored to the search bar.
                moreMenu.show(searchBar);
                StatsReporter2.logNameSource("top_bar_menu", "home");
            }
        }
    };
    /**
     * Start time of the current news timing in milliseconds; 0 means no timing is running.
     */
    private long pageStartTime;
    private HomeRecyclerView.HomeStateListener recyclerStateListener = new HomeRecyclerView
            .HomeStateListener() {

        @Override
        public final void onNewsModeChanged(boolean mode) {
            // Entering news mode starts timing and leaving it reports the duration.
            if (mode) {
                // Start timing
                startTiming();
            } else {
                // End timing and save duration
                stopTiming();
            }
        }

        @Override
        public final boolean allowsInterception() {
            // Intercept only while the current news list is scrolled to its top
            HomeRecyclerViewAdapter homeAdapter = adapter;
            // Without a news center there is nothing to scroll, so interception is allowed.
            if (homeAdapter.newsCenterView != null) {
                NewsCenterView newsCenterView = homeAdapter.newsCenterView;
                if (newsCenterView.pagerAdapter == null) {
                    return true;
                }
                // Takes the page at the pager's current position, casts it to BaseNewsFragment and
                // reads its list.
                RecyclerView newsList = ((BaseNewsFragment) newsCenterView.pagerAdapter
                        .getItem(newsCenterView.currentPosition)).getRecyclerView();
                if (newsList == null) {
                    return false;
                }
                // canScrollVertically(-1) is true while content lies above, meaning the list is
                // not at its top. For example, a list scrolled down by one row returns false here
                // and keeps the gesture.
                if (newsList.canScrollVertically(-1)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final void onBottomStateChanged(boolean isBottom) {
            // Reaching the bottom state resets the news list to its top.
            if (isBottom) {
                adapter.scrollNewsToTop();
            }
        }
    };

    public static HomePageFragment newInstance(final String param) {
        final HomePageFragment fragment = new HomePageFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("arg_param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so onActivityCreated and onDestroy can both rely on it.
        siteHelper = new SearchBarHolder();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        this.container = view.findViewById(R.id.home_wrapper);

        contentLayout = view.findViewById(R.id.content_layout);

        recyclerView = view.findViewById(R.id.home_recycler_view);
        searchBar = view.findViewById(R.id.home_fragment_search_bar);
        searchBar.setOnClickListener(new SearchBarListener() {
            @Override
            public final void onSearchClick() {
                // A search bar tap posts request code 1 with an IndexedLabel of index 1 and an
                // empty text as its target.
                final IndexedLabel label = new IndexedLabel(1, "");
                final EventBus eventBus = EventBus.getDefault();
                final RequestConfig.Builder locationChangeBuilder = new RequestConfig.Builder();
                locationChangeBuilder.retryCount = 1;
                locationChangeBuilder.target = label;
                eventBus.post(locationChangeBuilder.build());
            }
        });

        menuButton = view.findViewById(R.id.home_fragment_search_bar_more);
        menuButton.setOnClickListener(menuClickListener);

        // Above KitKat the tool bar grows by the status bar height plus its normal height and gets
        // status bar padding, so its centered content sits below the status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            final RelativeLayout toolBarLayout = view.findViewById(R.id.tool_bar_layout);
            ViewGroup.LayoutParams layoutParams = toolBarLayout.getLayoutParams();
            layoutParams.height = AppUtils.getStatusBarHeight(activity) + activity.getResources()
                    .getDimensionPixelSize(R.dimen.v4_home_tool_bar_height);
            toolBarLayout.setLayoutParams(layoutParams);
            toolBarLayout.setGravity(Gravity.CENTER_VERTICAL);

            activity.getWindow();
            StatusBarUtils.applyStatusBarPadding(activity, toolBarLayout);
        }
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onEventMessage(RequestConfig event) {
    }


    @Subscribe
    public void onEventManageTopSite(HiddenState event) {
        // The top-site list is refreshed from TopSitesManager only when the event says shown and
        // not hidden, and only if the adapter has built a top-site view.
        if (!event.isHidden && event.isVisible) {
            if (adapter.topSiteView != null) {
                adapter.topSiteView.setSiteList(TopSitesManager.getInstance(adapter.context).topSites);
            }
        }
    }

    @Subscribe
    public void onEventManageHandleTopSite(TopSiteItem event) {
        // 1000 adds a site and 1001 removes one; any other position is ignored.
        switch (event.position) {
            case 1000:
                // 网站被添加进去了；
                if (event.site != null && adapter.topSiteView != null) {
                    adapter.topSiteView.addCustomSite(event.site);
                }
                break;
            case 1001:
                if (event.site != null && adapter.topSiteView != null) {
                    adapter.topSiteView.removeSite(event.site);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void setPortrait(boolean portrait) {
        super.setPortrait(portrait);
        //处理空的情况
        if (adapter != null) {
            if (adapter.topSiteView != null) {
                adapter.topSiteView.updateLayoutWidth();
            }
            if (adapter.hotSiteView != null) {
                adapter.hotSiteView.updateWidth();
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // A video in full screen leaves full screen, and the press is used up here.
        if (AppStateUtils.backFromFullScreen(activity)) {
            return true;
        }
        // An open menu is closed before tab history is tried, so one press never does both.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
            return true;
        }
        // The current tab gets the press next, if it has history to go back to.
        BrowserTab currentTab = TabManager.getInstance().currentTab;
        if (currentTab != null && currentTab.goBack()) {
            return true;
        }

        // If in news mode, switch back to articles.
        if (recyclerView != null && recyclerView.newsMode) {
            // The list is scrolled to its top before news mode is turned off, and the news list is
            // also reset, so the page returns to its start.
            recyclerView.scrollToPosition(0);
            recyclerView.setNewsMode(false);
            adapter.scrollNewsToTop();
            return true;
        }
        // Only when none of the above applied does the base class handle the press.
        return super.onBackPressed();
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                oldBottom) -> {
            // Listen for changes in recyclerView height
            if (!adapter.dataLoaded) {
                // applied once: setting the same height on every pass laid the list out again
                // on every frame while the channels were missing
                if (lastHeight != 0) {
                    adapter.setNewsHeight(0);
                    lastHeight = 0;
                }
                return;
            }
            // The height comes from the new layout bounds. For example, top 0 and bottom 1600 give
            // 1600, which is passed to the adapter only if lastHeight differs, so later layouts at
            // the same height do nothing.
            final int currentHeight = bottom - top;
            if (lastHeight != currentHeight) {
                // Configure pager based on height
                adapter.setNewsHeight(currentHeight);
                // In news mode the list is kept at its last item after a resize.
                if (recyclerView.newsMode) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                lastHeight = currentHeight;
            }
        };
        // The layout listener is added only once the adapter reports its data loaded, so the
        // height logic never runs on an empty adapter.
        adapter = new HomeRecyclerViewAdapter(activity, recyclerView, getChildFragmentManager(),
                () -> {
                    // Data is loaded, add listener to configure pager height.
                    recyclerView.addOnLayoutChangeListener(layoutChangeListener);
                });
        recyclerView.setHomeRvStateChangeListener(recyclerStateListener);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        // The search bar is held weakly, and the same reference is read back as a
        // SearchBarController.
        siteHelper.ref = new WeakReference<>(searchBar);
        final SearchBarController controller =
                siteHelper.ref != null && siteHelper.ref.get() != null
                        ? (SearchBarController) siteHelper.ref.get() : null;
        // The voice search button shows only when voice search is enabled for the locale.
        controller.setRightButtonVisible(LocaleUtils2.isVoiceSearchEnabled(activity));
        adapter.channelProvider.setChannelSelectListener(new ChannelProvider.ChannelSelectListener() {
            @Override
            public void onSelected(final String url) {
                // Null, empty and whitespace-only URLs are ignored. For example, "  " trims to an
                // empty string and returns here.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return;
                }
                // Two events are posted in order: the first opens the URL as IndexedLabel index 0,
                // and the second logs the click.
                final RequestConfig.Builder urlEvent = new RequestConfig.Builder();
                urlEvent.retryCount = RequestConfig.REQUEST_FRAGMENT_NEWS_URL;
                urlEvent.target = new IndexedLabel(0, url);
                EventBus.getDefault().post(urlEvent.build());

                final RequestConfig.Builder logEvent = new RequestConfig.Builder();
                logEvent.retryCount = RequestConfig.REQUEST_NEWS_LOG_CLICK;
                EventBus.getDefault().post(logEvent.build());
            }
        });
        adapter.channelProvider.setChannelLoadListener(new ChannelProvider.ChannelLoadListener() {
            @Override
            public void onLoaded() {
                if (adapter != null) {
                    // Channels loading can change the list size, so fixed size is turned off for
                    // the RecyclerView.
                    recyclerView.setHasFixedSize(false);
                }
            }
        });
        adapter.siteProvider.setOnSiteSelectListener(new SiteProvider.SiteClickListener() {
            @Override
            public void onSelected() {
                if (adapter != null) {
                    // A site selection can also change content size, so fixed size is turned off
                    // here as well.
                    recyclerView.setHasFixedSize(false);
                }
            }
        });
        if (activity != null) {
            final Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case Intent.ACTION_MAIN:
                        case "action_click_push_notify":
                        case "com.apollo.download_ACTION_NOTIFY_DOWNLOAD":
                        case Intent.ACTION_VIEW:
                        case Intent.ACTION_WEB_SEARCH:
                        case Intent.ACTION_SEARCH:
                        case android.provider.MediaStore.INTENT_ACTION_MEDIA_SEARCH:
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void onPageShow() {
        super.onPageShow();
        StatusBarUtils.setLightStatusBar(activity.getWindow(), false);

        // 3000 ms after the first show, BrowserTab's shared recorder is stopped on the main
        // thread.
        if (!startupDone){
            startupDone = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BrowserTab.stopSharedRecorder();
                }
            }, 3000);
        }


        // Logs the page show with the app channel flag before starting the page-duration tracker.
        final String channelFlag = unnamed.AppVersionStore.getChannel();
        final Bundle bundle = new Bundle();
        bundle.putString("name_s", "show_home_page");
        bundle.putString("flag_s", channelFlag);
        StatsReporter2.logWithId(67240565, bundle);
        pageTracker.start();

        // With the feature flag set, timing also runs outside news mode. startTiming keeps an
        // earlier start if one is already running.
        if (FeatureFlags.enabled) {
            startTiming();
        }

        // The adapter is null until onActivityCreated, so a show before then loads no ad.
        if (adapter != null){
            adapter.loadNativeAd();
        }
    }

    @Override
    public final void onPageHide() {
        super.onPageHide();
        // The light status bar setting is the reverse of onPageShow's, and the page duration is
        // reported before news timing stops.
        StatusBarUtils.setLightStatusBar(activity.getWindow(), true);
        pageTracker.reportDuration(activity);

        stopTiming();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added after data load and resets lastHeight, so a recreated view
        // applies its height again.
        if (recyclerView != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        lastHeight = 0;

        if (adapter != null && adapter.nativeAdView != null) {
            final HomeNativeAdView adView = adapter.nativeAdView;
            // Detaches the native ad loader's listener and destroys the loader before the view
            // goes away.
            if (adView.adLoader != null) {
                adView.adLoader.listener = null;
                adView.adLoader.destroy();
            }
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases BrowserTab's shared recorder when the fragment itself is destroyed.
        BrowserTab.releaseSharedRecorder();

        // Clears the weak search bar reference and the holder's value together.
        if (siteHelper.ref != null) {
            siteHelper.ref.clear();
            siteHelper.ref = null;
            siteHelper.value = null;
        }
    }

    /**
     * Sets the start time only when none is running, so repeated calls from onPageShow and news
     * mode keep the earliest start.
     */
    public final void startTiming() {
        if (pageStartTime == 0) {
            pageStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Logs only durations above 1 s and up to 24 h; for example, 500 ms is dropped and 90,000 ms
     * is logged. The start time is reset to 0 either way, so the next start is fresh.
     */
    public final void stopTiming() {
        if (pageStartTime > 0) {
            final long duration = System.currentTimeMillis() - pageStartTime;
            if (duration > 1000 && duration <= 24 * 60 * 60 * 1000) {
                StatsReporter2.logNewsDuration(duration);
            }
        }
        pageStartTime = 0;
    }
}
