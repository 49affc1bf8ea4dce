/*
 * Hosts the home screen shell: a shortcut bar above a container holding three root child fragments
 * (home page, download manager, my videos). It also turns EventBus events into pushes and pops of
 * other screens on the fragment stack. onCreateView builds the view and registers with the default
 * EventBus, and onDestroyView unregisters, so events arrive only while the view exists.
 * onActivityCreated then either creates and loads the three roots, or takes existing ones when the
 * child manager already holds them. onPageShow refreshes the bar from the current TabManager tab,
 * and postDownloadManagerEvent lets other code ask for the download manager through the same event
 * path.
 */
package com.draledor.browser.homepage.fragement;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draledor.browser.R;
import com.draledor.browser.widgets.ShortcutMenuBar;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppStateUtils;
import unnamed.BrowserTab;
import unnamed.DownloadCountLoader;
import org.greenrobot.eventbus.EventBus;
import unnamed.HiddenState;
import unnamed.IndexedLabel;
import unnamed.IntPair;
import unnamed.RequestConfig;
import unnamed.SiteEntry;
import unnamed.UrlActions;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabManager;
import unnamed.AppUtils;

public class MainFragment extends BaseFragment {


    /**
     * Stores param under "arg_param"; this class never reads it back itself.
     */
    public static MainFragment newInstance(String param) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Roots by index: 0 home page, 1 download manager, 2 my videos. They stay null until
     * onActivityCreated fills them, which is why every use of index 0 checks for null and for the
     * HomePageFragment type.
     */
    SupportFragment[] fragments = new SupportFragment[3];
    private ShortcutMenuBar shortcutMenuBar;
    private FrameLayout container;
    /**
     * Receives the integer that the DownloadCountLoader callback in onActivityCreated posts back.
     */
    private int currentPosition = 0;
    private int lastPosition = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2130968644, container, false);

        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so a second onCreateView without onDestroyView in between would fail
        // here.
        EventBus.getDefault().register(this);
        this.container = (FrameLayout) view.findViewById(R.id.homepage_container);
        shortcutMenuBar = (ShortcutMenuBar) view.findViewById(R.id.shortcut_menu_bar);
        shortcutMenuBar.setListener(new ShortcutMenuBar.ToolbarListener() {
            @Override
            public final void onTabManagerClick() {
                // The tab manager state is prepared before its fragment is pushed, so that
                // fragment sees it on first show.
                TabManager.getInstance().beforeShowTabManager();
                start(TabMangerFragment.newInstance());
            }

            @Override
            public final void onHomeClick() {
                // Acts only while the home page is in news mode. A blocked state, or an open
                // more-menu, stops the scroll; otherwise the outer list returns to row 0, news
                // mode is turned off and the news list is scrolled up.
                try {
                    SupportFragment mainFragment = fragments[0];
                    if (mainFragment != null && mainFragment instanceof HomePageFragment) {
                        HomePageFragment fragment = (HomePageFragment) mainFragment;
                        if (fragment.recyclerView == null || !fragment.recyclerView.newsMode) {
                            return;
                        }

                        if (AppStateUtils.isHomeActionBlocked(fragment.recyclerView)) {
                            return;
                        }

                        // An open more-menu takes the tap: it is dismissed and the list stays
                        // where it is.
                        if (fragment.moreMenu != null && fragment.moreMenu.isShowing()) {
                            fragment.moreMenu.dismiss();
                            return;
                        }
                        // Both the outer list and the adapter's news list have to be reset;
                        // leaving either one scrolled would show a half-returned page.
                        fragment.recyclerView.scrollToPosition(0);
                        fragment.recyclerView.setNewsMode(false);

                        fragment.adapter.scrollNewsToTop();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Given the same container that the root fragments are loaded into.
        BrowserTab.initSharedRecorder(getContext(), this.container);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A HomePageFragment child means the roots survived from an earlier instance; looking them
        // up by class instead of creating new ones keeps a second set from stacking in the
        // container.
        SupportFragment supportFragment = findChildFragment(HomePageFragment.class);
        if (supportFragment == null) {
            fragments[0] = HomePageFragment.newInstance("");
            fragments[1] = DownLoadManagerFragment.newInstance("");
            fragments[2] = MyVideosFragment.newInstance(false);
            boolean fromNotification = false;
            Intent activeIntent = activity.getIntent();
            // A missing intent yields an empty action, which fails the action check below.
            String action = activeIntent != null ? activeIntent.getAction() : "";
            // The download root (index 1) is shown first only for the download-notify action with
            // extra_download_status equal to 2. Status 1, a missing extra (default -1) or any
            // other action starts on index 0. The && short-circuits, so getIntExtra runs only when
            // the action matched and activeIntent is therefore non-null.
            if (TextUtils.equals(action, "com.apollo.download_ACTION_NOTIFY_DOWNLOAD") &&
                    2 == activeIntent.getIntExtra("extra_download_status", -1)) {
                fromNotification = true;
            }
            if (fromNotification) {
                loadMultipleRootFragment(R.id.homepage_container, 1, fragments[0], fragments[1], fragments[2]);
            } else {
                loadMultipleRootFragment(R.id.homepage_container, 0, fragments[0], fragments[1], fragments[2]);
            }
        } else {
            fragments[0] = supportFragment;
            fragments[1] = findChildFragment(DownLoadManagerFragment.class);
            fragments[2] = findChildFragment(MyVideosFragment.class);

        }
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread. msg.obj is unboxed as Integer, so a non-Integer throws ClassCastException and
        // null throws NullPointerException.
        DownloadCountLoader.loadDownloadCount(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int count = (int) msg.obj;
                currentPosition = count;
            }
        });
    }

    @Override
    public final boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs from both onPause and onPageHide, so it can fire more than once for a single hide.
        AppStateUtils.onPageHidden();
    }

    @Override
    public final void onPageHide() {
        super.onPageHide();
        AppStateUtils.onPageHidden();
    }

    @Override
    public final void onPageShow() {
        super.onPageShow();
        if (shortcutMenuBar != null) {
            // Refreshes the bar's download count each time this page becomes visible.
            shortcutMenuBar.queryDownloadCount();
        }
        // Brings the shortcut bar in line with the current tab whenever the home shell comes back
        // into view.
        final BrowserTab browserTab = TabManager.getInstance().currentTab;
        if (browserTab != null) {
            ShortcutMenuBar menuBar = shortcutMenuBar;
            boolean canGoBack = browserTab.canGoBack();
            boolean canGoForward = browserTab.canGoForward();
            int tabCount = TabManager.getInstance().getTabCount();
            if (TabManager.getInstance() == null || TabManager.getInstance().currentTab == null) {
                return;
            }
            // Stop and refresh are hidden here. Forward stays visible but is dimmed to 0.35 alpha
            // and disabled when the tab cannot go forward; back follows the same rule below.
            menuBar.stopButton.setVisibility(View.GONE);
            menuBar.refreshButton.setVisibility(View.GONE);
            menuBar.forwardButton.setVisibility(View.VISIBLE);
            if (canGoForward) {
                menuBar.forwardButton.setAlpha(1.0F);
                menuBar.forwardButton.setEnabled(true);
            } else {
                menuBar.forwardButton.setAlpha(0.35F);
                menuBar.forwardButton.setEnabled(false);
            }
            if (canGoBack) {
                menuBar.backButton.setAlpha(1.0F);
                menuBar.backButton.setEnabled(true);
            } else {
                menuBar.backButton.setAlpha(0.35F);
                menuBar.backButton.setEnabled(false);
            }
            // The tab count was read before the null checks above and is shown as plain digits,
            // e.g. 3 tabs gives "3".
            menuBar.tabCountText.setText(String.valueOf(tabCount));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventManageTopSite(HiddenState hiddenState) {

        // Only a true isHidden opens the top-site manager; false is ignored.
        if (hiddenState.isHidden) {
            start(TopSiteManageFragment.newInstance());
        }
    }

    @Subscribe
    public void onEventMessage(RequestConfig event) {

        // RequestConfig serves as a navigation command: retryCount selects the action. Codes 3 and
        // 9 are accepted and do nothing, as does any code not listed.
        switch (event.retryCount) {
            case 3:
            case 9:
                break;
            case 4:
                start(TabMangerFragment.newInstance());
                break;
            case 1: {
                IndexedLabel indexedLabel = event.target;
                SearchWebFragment fragment = SearchWebFragment.newInstance(indexedLabel.index,
                        indexedLabel.label);
                // SINGLETOP lets the fragmentation library reuse a SearchWebFragment already on
                // top instead of stacking a second one.
                start(fragment, SINGLETOP);
            }
            break;
            case 2: {
                SupportFragment fragment = findFragment(SearchWebFragment.class);
                if (fragment != null) {
                    // Pops up to and including the search page, and only when one is on the stack.
                    popTo(SearchWebFragment.class, true);
                }
            }
            break;
            case 8:
                // Guards against a second download manager, so repeated postDownloadManagerEvent
                // calls open at most one.
                if (findFragment(DownLoadManagerFragment.class) == null) {
                    start(DownLoadManagerFragment.newInstance("from_search_bar"));
                }
                break;
            case 7:
                start(MyVideosFragment.newInstance(true));
                break;
            case 13:
                start(AddTopSiteFragment.newInstance());                    // 进入添加Top_site页面
                break;
            case 12:
                start(TopSiteEditFragment.newInstance());
                break;
            case 6: {

                IndexedLabel indexedLabel = event.target;
                // Acts as a toggle: it opens the search page when none exists, otherwise pop()
                // removes whatever fragment is on top.
                if (findFragment(SearchWebFragment.class) == null) {
                    SearchWebFragment fragment = SearchWebFragment.newInstance(indexedLabel.index,
                            indexedLabel.label);
                    start(fragment, SINGLETOP);

                } else {
                    pop();
                }
            }
            break;


            case 5: {

                SupportFragment supportFragment = findFragment(SearchWebFragment.class);
                if (supportFragment != null) {

                    // Inclusive false keeps this fragment and removes everything above it, the
                    // search page included.
                    popTo(MainFragment.class, false);


                    SupportFragment fragment = fragments[0];
                    if (fragment != null && fragment instanceof HomePageFragment) {
                        HomePageFragment homePageFragment = (HomePageFragment) fragment;
                        // The real content is hidden while a snapshot image slides over it; the
                        // listener built below is handed to the animation's end listener.
                        homePageFragment.contentLayout.setVisibility(View.INVISIBLE);
                        Context ctx = homePageFragment.getContext();

                        ViewGroup container = homePageFragment.container;

                        ContentVisibilityListener endListener = new ContentVisibilityListener(homePageFragment);

                        final ImageView tempView = new ImageView(ctx);
                        tempView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        container.addView(tempView);
                        // Uses the shared preview bitmap when one exists; otherwise the image
                        // stays empty and a solid colour resource fills the view.
                        Bitmap bitmap = BrowserTab.getSharedPreview();
                        if (bitmap != null) {
                            tempView.setImageBitmap(bitmap);
                        } else {
                            tempView.setImageBitmap(null);
                            tempView.setBackgroundColor(ctx.getResources().getColor(2131623978));
                        }
                        // The cast holds only if homePageFragment.container is a FrameLayout,
                        // because addView gave tempView that parent's default params.
                        final FrameLayout.LayoutParams paramsTemp = (FrameLayout.LayoutParams) tempView.getLayoutParams();
                        paramsTemp.gravity = android.view.Gravity.BOTTOM;
                        // Full screen width, screen height minus the status bar, anchored to the
                        // bottom and pushed 48dp below it. For example, 1920 px high with a 72 px
                        // status bar gives 1848 px.
                        paramsTemp.width = AppUtils.screenWidth;
                        paramsTemp.height = AppUtils.screenHeight - AppUtils.statusBarHeight;
                        paramsTemp.bottomMargin = -AppUtils.dpToPx(ctx, 48);
                        tempView.setLayoutParams(paramsTemp);
                        // Runs from 1 to 0 over 300 ms. The update listener receives the params
                        // and the view; the end listener receives the container, the view and the
                        // visibility listener.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                        valueAnimator.addUpdateListener(new UrlActions.SnapshotSlideUpdateListener(paramsTemp, tempView));
                        valueAnimator.addListener(new UrlActions.SnapshotSlideEndListener(container, tempView, endListener));
                        valueAnimator.setDuration(300L);
                        valueAnimator.start();
                    }
                } else {
                    pop();
                }
                break;}
        }
    }

    /**
     * MAIN delivery puts start() on the UI thread whatever thread posted. A null entry is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUrlAnalysisMessage(SiteEntry entry) {// Creating UrlAnalysisFragment
        if (entry != null) {
            start(UrlAnalysisFragment.newInstance(entry.key, entry.url, entry.imgUrl));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownloadChangeMessage(IntPair pair) {

    }

    /**
     * Posts code 8, which onEventMessage handles by opening the download manager once. That
     * subscriber uses default POSTING delivery, so it runs on the caller's thread, and callers
     * should post from the main thread.
     */
    public static void postDownloadManagerEvent() {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.retryCount = 8;
        RequestConfig event = builder.build();
        EventBus.getDefault().post(event);
    }
}
