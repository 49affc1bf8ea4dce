/*
 * Hosts the download manager page: a two-tab pager with a DownLoadedFragment at index 0 and a
 * DownLoadingFragment at index 1, plus a batch-selection bar and a menu popup. Events from the
 * shared DownloadRepository arrive through downloadListener and are routed to the tab fragments;
 * completion, cancellation and creation also post an IntPair count on EventBus from a background
 * task. Selection mode is entered from the menu or from a tab's onBatchDelete callback, and is
 * left through the back button or the back key. Both directions toggle the bar, the tab card,
 * viewPager.interceptTouch and the status bar together. The pager adapter is built in
 * onActivityCreated, and the tab fragments are only looked up in onFragmentReady, so events before
 * then reach no tab.
 */
package com.draledor.browser.homepage.fragement;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.adapter.DownloadFragmentAdapter;
import com.draledor.browser.homepage.view.EnhanceViewPager;
import com.draledor.browser.widgets.ViewPagerSlidingTabStrip;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.DownloadCountLoader;
import unnamed.DownloadListener2;
import unnamed.DownloadMenuPopup;
import unnamed.DownloadRepository;
import unnamed.IntPair;
import unnamed.StatsReporter2;
import unnamed.StatusBarUtils;
import unnamed.TaskExecutor;
import unnamed.UiPrefs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 下载管理页面
 */

public class DownLoadManagerFragment extends BaseVideoManageFragment implements View.OnClickListener {

    /**
     * Assigned in onActivityCreated and null before that, so onDestroyView checks it before
     * unregistering.
     */
    DownloadRepository downloadManager = null;

    private ViewPagerSlidingTabStrip tabStrip;

    private EnhanceViewPager viewPager;

    /**
     * param is stored as arg_param. onCreateView and onEventDownloadChangeMessage compare it with
     * from_search_bar.
     */
    public static DownLoadManagerFragment newInstance(String param) {
        Bundle args = new Bundle();
        DownLoadManagerFragment fragment = new DownLoadManagerFragment();
        args.putString("arg_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView backButton;
    private DownloadMenuPopup popupMenu;
    private ImageView menuButton;
    private ImageView searchButton;
    private LinearLayout batchBar;
    private CardView cardView;
    private TextView selectedCountText;
    private ImageView deleteButton;
    private ImageView selectAllButton;
    /**
     * Tracks whether the current tab is fully selected. The select-all button sets it, and every
     * onSelectionChanged report overwrites it, so the next tap toggles against the adapter's
     * latest state.
     */
    private boolean allSelected;



    // =============================================================================================
    //  Android lifecycle methods
    // =============================================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_download_manager, container, false);
        batchBar = (LinearLayout)rootView.findViewById(R.id.batch_mode_bar);
        // Hidden at start; only the batch-delete entry points show it.
        batchBar.setVisibility(View.GONE);
        backButton = (ImageView)rootView.findViewById(R.id.back_button);
        selectAllButton = (ImageView)rootView.findViewById(R.id.select_all);
        deleteButton = (ImageView)rootView.findViewById(R.id.delete);
        selectedCountText = (TextView)rootView.findViewById(R.id.select_count);
        backButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        viewPager = (EnhanceViewPager)rootView.findViewById(R.id.download_view_pager);
        tabStrip = (ViewPagerSlidingTabStrip) rootView.findViewById(R.id.download_tabs);
        cardView = (CardView)rootView.findViewById(R.id.download_tabs_card_view);
        // Below API 21 the tab card gets -4dp side margins, a -6dp top margin (2 - 8) and 2dp
        // elevation. From API 21 on, it keeps its margins and gets 4dp elevation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            cardLayoutParams.leftMargin = AppUtils.dpToPx(activity, -4);
            cardLayoutParams.rightMargin = AppUtils.dpToPx(activity, -4);
            cardLayoutParams.topMargin = AppUtils.dpToPx(activity, (2 - 8 ));
            cardView.setCardElevation(AppUtils.dpToPx(activity, 2));
        } else {
            cardView.setCardElevation(AppUtils.dpToPx(activity, 4));
        }


        searchButton = (ImageView) rootView.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        menuButton = (ImageView)rootView.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);

        activity.getWindow();
        StatusBarUtils.applyStatusBarPadding(activity, rootView.findViewById(R.id.status_bar_place_holder));

        // Show search button when opened from the search bar
        if (TextUtils.equals(getArguments().getString("arg_param"), "from_search_bar")) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        // Registered here and unregistered in onDestroyView, so the IntPair subscriber is active
        // only while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private DownLoadedFragment downloadedFragment;
    private DownLoadingFragment downloadingFragment;

    private DownloadFragmentAdapter pagerAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup still on screen when the fragment is destroyed.
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The two strings become the tab titles. The adapter's fixed order, finished then
        // downloading, is what the casts in onFragmentReady depend on.
        pagerAdapter = new DownloadFragmentAdapter(getChildFragmentManager(),
                getString(R.string.cyberplayer_download_installed),
                getString(R.string.cyberplayer_download_download_progress)
        );
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        downloadManager = DownloadRepository.getInstance(activity.getApplicationContext());
        // Added once per activity creation and removed in onDestroyView.
        downloadManager.registerListener(downloadListener);

        // The count arrives later on this handler as an Integer in msg.obj. Any value above zero
        // moves to tab 1 without animation: 3 opens the downloading tab, while 0 leaves tab 0.
        DownloadCountLoader.loadDownloadCount(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int count = (Integer) msg.obj;
                if (count > 0) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public final void onFragmentReady( @Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        // The casts hold only because index 0 is the finished tab and index 1 is the downloading
        // tab.
        downloadedFragment = (DownLoadedFragment) pagerAdapter.getFragmentAt(0);
        downloadingFragment = (DownLoadingFragment) pagerAdapter.getFragmentAt(1);


        // From here on, both tabs report selection changes and batch-delete requests to this page.
        downloadingFragment.setBatchListener(batchListener);
        downloadedFragment.setBatchListener(batchListener);
    }

    private BatchListener batchListener = new BatchListener() {
        @Override
        public void onSelectionChanged(int selectedCount, boolean allSelected) {
            // Shows the reported count and brings allSelected and the select-all icon in line with
            // it. For example, (3, false) shows 3 selected and an unchecked icon.
            selectedCountText.setText(activity.getString(R.string.selected_count, selectedCount));
            if (allSelected) {
                DownLoadManagerFragment.this.allSelected = true;
                selectAllButton.setImageResource(R.mipmap.vid_delete_select_checked);
            } else {
                DownLoadManagerFragment.this.allSelected = false;
                selectAllButton.setImageResource(R.mipmap.vid_delete_select_unchecked);
            }
        }

        @Override
        public void onListChanged(List<DownloadItem> items) {

        }

        @Override
        public void onBatchDelete() {
            // Takes the same steps as the menu's onBatchDeleteClick but logs the source as
            // gesture. Edit mode is turned on only for the visible tab, and interceptTouch is
            // cleared until exitSelectionMode sets it back.
            if (viewPager.getCurrentItem() == 0) {
                StatsReporter2.logNameSourceFlag("batch_delete", "download_finished", "gesture");
            } else {
                StatsReporter2.logNameSourceFlag("batch_delete", "download_progress", "gesture");
            }
            selectionMode = true;
            pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).setEditMode(true);
            batchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            viewPager.interceptTouch = false;
            StatusBarUtils.setStatusBarColor(activity,getResources().getColor(R.color.vid_download_select_title_color));
        }
    };

    // =============================================================================================
    //  Event callbacks
    // =============================================================================================
    /** 添加点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                exitSelectionMode();
                break;
            case R.id.delete:
                // Only the visible tab's checked items are offered for deletion. With none
                // checked, no dialog opens; otherwise the base class's dialog takes over.
                List<DownloadItem> items = pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).getCheckedItems();
                if (items.size() > 0) {
                    super.showDeleteDialog(items);
                }

                break;
            case R.id.select_all:
                // Toggles against the local flag, which onSelectionChanged keeps in step with the
                // adapter.
                if (!allSelected) {
                    allSelected = true;
                    pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).selectAll();
                } else {
                    allSelected = false;
                    pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).deselectAll();
                }

                if (viewPager.getCurrentItem() == 0) {
                    StatsReporter2.logNameSource("menu_batch_delete_select_all", "download_finished");
                } else {
                    StatsReporter2.logNameSource("menu_batch_delete_select_all", "download_progress");
                }
                break;
            case R.id.menu_button:
                // The popup is created once and reused, with popupListener attached. The visible
                // tab index is passed each time it is shown.
                if (popupMenu == null) {
                    popupMenu = new DownloadMenuPopup(activity);
                    popupMenu.listener = popupListener;
                }

                popupMenu.showAsDropDown(menuButton);
                popupMenu.setCurrentTab(viewPager.getCurrentItem());
                break;

            case R.id.search_button:
                host.onSearchButtonClick();
                break;
            default:
                break;
        }
    }

    private DownloadMenuPopup.MenuListener popupListener = new DownloadMenuPopup.MenuListener() {

        @Override
        public void onPauseAllClick() {
            // Collects the ids of downloading items whose status is one of the listed codes into a
            // comma-joined string and sets each such item's status to 193 locally. The string is
            // then parsed into a long array for pauseDownloads. For example, ids 7 and 9 give
            // "7,9,", and split drops the trailing empty piece, giving [7, 9].
            if (downloadingFragment != null) {
                List<DownloadItem> downloadingItems = downloadingFragment.getItems();
                String downloadIds = "";
                for (int i = 0; i < downloadingItems.size(); i++) {
                    DownloadItem each = downloadingItems.get(i);
                    if (each == null) {
                        continue;
                    } else {
                        if (each.info.mStatus == 190
                                || each.info.mStatus == 192
                                || each.info.mStatus == 195
                                || each.info.mStatus == 198
                                || each.info.mStatus == 194
                                || each.info.mStatus == 190) {
                            downloadIds += each.info.mId + ",";
                            each.info.mStatus = 193;
                        }
                    }
                }
                if (downloadIds.length() > 0) {
                    String[] split = downloadIds.split(",");
                    long[] ids = new long[split.length];
                    for (int i = 0; i < split.length; i++) {
                        ids[i] = Long.parseLong(split[i]);
                    }
                    downloadManager.pauseDownloads(ids);
                }
                // Redrawn whether or not any id matched, so the statuses changed above are drawn.
                downloadingFragment.refreshList();
                StatsReporter2.logNameType("download_progress_menu", "pause_all");
            }
        }

        @Override
        public void onResumeAllClick() {
            // Picks items with status 193 or mControl 1 and builds the id array the same way as
            // pause-all. Unlike pause-all, it changes no status locally and does not redraw the
            // list here.
            if (downloadingFragment != null) {
                List<DownloadItem> downloadingItems = downloadingFragment.getItems();
                String downloadIds = "";
                for (int i = 0; i < downloadingItems.size(); i++) {
                    DownloadItem each = downloadingItems.get(i);
                    if (each == null) {
                        continue;
                    } else {
                        if (each.info.mStatus == 193 || each.info.mControl == 1) {
                            downloadIds += each.info.mId + ",";
                        }
                    }
                }
                if (downloadIds.length() > 0) {
                    String[] split = downloadIds.split(",");
                    long[] ids = new long[split.length];
                    for (int i = 0; i < split.length; i++) {
                        ids[i] = Long.parseLong(split[i]);
                    }
                    downloadManager.resumeDownloads(ids);
                }
                StatsReporter2.logNameType("download_progress_menu", "resume_all");
            }
        }

        @Override
        public void onBatchDeleteClick() {
            // Same steps as onBatchDelete, but logged with the source set to menu.
            selectionMode = true;
            pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).setEditMode(true);
            batchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            viewPager.interceptTouch = false;
            StatusBarUtils.setStatusBarColor(activity,getResources().getColor(R.color.vid_download_select_title_color));
            if (viewPager.getCurrentItem() == 0) {
                StatsReporter2.logNameSourceFlag("batch_delete", "download_finished", "menu");
            } else {
                StatsReporter2.logNameSourceFlag("batch_delete", "download_progress", "menu");
            }
        }
    };
    @Override
    protected final void showDeleteDialog(List<DownloadItem> items) {
        super.showDeleteDialog(items);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (downloadManager != null) {
            downloadManager.unregisterListener(downloadListener);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final int getManageMode() {
        // Returns the visible tab's fragment type, for example 2 while the finished tab is shown.
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).getFragmentType();
    }

    @Override
    public final DownloadRepository getDownloader() {
        return downloadManager;
    }

    @Override
    protected final void exitSelectionMode() {
        // Undoes the entry steps, and also deselects every item in the visible tab so the next
        // selection starts with nothing checked. The status bar goes back to transparent with
        // light styling.
        batchBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        selectionMode = false;
        DownLoadBaseFragment currentFragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        currentFragment.setEditMode(false);
        viewPager.interceptTouch = true;
        currentFragment.deselectAll();
        StatusBarUtils.setTransparentStatusBar(activity.getWindow());
        StatusBarUtils.setLightStatusBar(activity.getWindow(),true);
    }

    /**
     * Delivered on the main thread even though the IntPair messages in this file are posted from
     * TaskExecutor tasks. Only when the page was opened from the search bar does a message whose
     * position is 0 set the download_download_complete_read preference to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownloadChangeMessage(IntPair message) {
        int type = message.position;
        if (TextUtils.equals(getArguments().getString("arg_param"), "from_search_bar") && type == 0) {
            UiPrefs.putBoolean("download_download_complete_read", true);
        }
    }

    /**
     * Callback when user item in the list is selected
     */
    public interface BatchListener {
        /**
         * Callback when item selection is changed, either a item selected or a item deselected
         */
        void onSelectionChanged(int selectedCount, boolean allSelected);

        void onListChanged(List<DownloadItem> items);

        void onBatchDelete();
    }


    /**
     * Progress, waiting, pause-by-user and failure events only redraw the matching row of the
     * downloading tab. Completion, cancellation and creation also change which rows the tabs hold,
     * and post a count.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onProgressChanged(VidDownloadInfo downloadInfo) {
            if (downloadingFragment != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.updateItem(downloadInfo);
                }
            }
        }

        @Override
        public void onDownloadWaiting(VidDownloadInfo downloadInfo) {
            if (downloadingFragment != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.updateItem(downloadInfo);
                }
            }
        }

        @Override
        public void onDownloadCompleted(VidDownloadInfo downloadInfo) {
            // The counting runs on a TaskExecutor task, with a null list counted as 0. The second
            // IntPair argument is 1 here and 0 for cancellation and creation.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<VidDownloadInfo> downloads = downloadManager.getDownloadingList();
                    IntPair message = new IntPair(downloads == null ? 0 : downloads.size(), 1);
                    EventBus.getDefault().post(message);
                }
            });

            // Both tabs receive the same info object. The finished tab inserts it below its null
            // entry, and the downloading tab gets findPosition.
            if (pagerAdapter != null) {
                if (downloadedFragment != null) {
                    downloadedFragment.addCompletedItem(downloadInfo);
                }
                if (downloadingFragment != null) {
                    downloadingFragment.findPosition(downloadInfo);
                }
            }
        }

        @Override
        public void onDownloadCancelled(VidDownloadInfo downloadInfo) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<VidDownloadInfo> downloads = downloadManager.getDownloadingList();
                    IntPair message = new IntPair(downloads == null ? 0 : downloads.size(), 0);
                    EventBus.getDefault().post(message);
                }
            });

            // Both tabs get onDownloadDeleted. The finished tab removes a row only if indexOf
            // matches one.
            if (pagerAdapter != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.onDownloadDeleted(downloadInfo);
                }
                if (downloadedFragment != null) {
                    downloadedFragment.onDownloadDeleted(downloadInfo);
                }
            }
        }

        @Override
        public void onPausedByUser(VidDownloadInfo downloadInfo) {
            if (downloadingFragment != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.updateItem(downloadInfo);
                }
            }
        }

        @Override
        public void onDownloadFailed(VidDownloadInfo downloadInfo) {
            if (downloadingFragment != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.updateItem(downloadInfo);
                }
            }
        }

        @Override
        public void onDownloadCreate() {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<VidDownloadInfo> downloads = downloadManager.getDownloadingList();
                    IntPair message = new IntPair(downloads == null ? 0 : downloads.size(), 0);
                    EventBus.getDefault().post(message);
                }
            });

            // A new download reloads the downloading tab's whole list rather than inserting a
            // single row.
            if (pagerAdapter != null) {
                if (downloadingFragment != null) {
                    downloadingFragment.loadData();
                }
            }
        }
    };


    /**
     * The row model shared by both tabs. indexOf replaces info in place when an update arrives, so
     * anyone holding the item sees the newest info. The constructor starts progress at -1.
     */
    public static final class DownloadItem {
        public DownloadItem(VidDownloadInfo downloadInfo, boolean isFinished) {
            info = downloadInfo;
            finished = isFinished;
            progress = -1;
        }

        /**
         * 视频下载信息
         */
        public VidDownloadInfo info;

        /**
         * 是否是已完成下载
         */
        public boolean finished;

        public int progress;

        /**
         * 是否被选中，多选删除时为true
         */
        public boolean checked;

        public String label;

        public Bitmap thumbnail;
    }

    @Override
    public final boolean onBackPressed() {
        // Back first leaves selection mode, then closes an open menu popup, and only otherwise
        // defers to the base class. Returning true means the press was handled here.
        if  (selectionMode) {
            exitSelectionMode();
            return true;
        } else {
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
                return true;
            }
            return super.onBackPressed();
        }
    }

}
