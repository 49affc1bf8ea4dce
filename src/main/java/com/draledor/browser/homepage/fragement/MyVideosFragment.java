/*
 * Builds the my-videos screen: a pager whose adapter supplies the list fragments, a card holding
 * tabs and a menu, and a batch bar used in selection mode. onCreateView wires the views and
 * registers a download listener on the DownloadRepository instance; onDestroyView unregisters it.
 * onFragmentReady creates the pager adapter and gives batchListener to the child lists. Download
 * completions and cancellations flow down to the children, while the children report selection
 * counts and batch-delete requests back up through batchListener. Selection mode is entered from
 * both the menu and that callback, and left through exitSelectionMode from the back key or the
 * close button.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.adapter.MyVideosFragmentAdapter;
import com.draledor.browser.homepage.view.EnhanceViewPager;
import com.draledor.browser.widgets.ViewPagerSlidingTabStrip;

import java.util.List;

import unnamed.AppUtils;
import unnamed.DownloadFileUtils;
import unnamed.DownloadListener2;
import unnamed.DownloadRepository;
import unnamed.ManageMenuPopup;
import unnamed.StatsReporter2;
import unnamed.StatusBarUtils;

/**
 * Video list screen with a tab pager and a batch-selection mode. While selecting, the batch bar
 * replaces the card, paging is locked and the status bar is recoloured. exitSelectionMode undoes all of
 * that.
 */
public class MyVideosFragment extends BaseVideoManageFragment {

    private TextView titleView;
    private ImageView menuButton;
    private ViewPagerSlidingTabStrip tabStrip;
    private EnhanceViewPager viewPager;
    private ManageMenuPopup popupMenu;
    private CardView cardView;
    private VideoDownloadedFragment downloadedFragment;
    private VideoLocalFragment localFragment;
    private LinearLayout batchBar;
    private ImageView selectAllIcon;
    private ImageView deleteIcon;
    private ImageView closeIcon;
    private ImageView backButton;
    private MyVideosFragmentAdapter pagerAdapter;
    /**
     * Read from arguments in onCreate; decides whether the back button is visible and whether
     * tapping it pops.
     */
    private boolean needShowBack;
    /**
     * Flipped by the select-all button and overwritten by onSelectionChanged, so it follows the
     * child's own report of whether every row is selected.
     */
    private boolean batchSelectAll;
    /**
     * Handed to the child list fragments in onFragmentReady.
     */
    private DownLoadManagerFragment.BatchListener batchListener = new DownLoadManagerFragment.BatchListener() {
        @Override
        public void onListChanged(List<DownLoadManagerFragment.DownloadItem> data) {
            if (localFragment != null) {
                localFragment.onItemsUpdated(data);
            }
        }

        @Override
        public void onSelectionChanged(int selectedCount, boolean isSelectAll) {
            // The selected count is passed as a format argument into the title string.
            titleView.setText(activity.getString(2131296382, selectedCount));
            if (isSelectAll) {
                batchSelectAll = true;
                selectAllIcon.setImageResource(2130837606);
            } else {
                batchSelectAll = false;
                selectAllIcon.setImageResource(2130837607);
            }
        }

        @Override
        public void onBatchDelete() {
            // Enters the same selection mode as the menu's select item. The only difference is the
            // logged source, "gesture" instead of "menu"; page 0 is logged as local and any other
            // page as download.
            if (pagerAdapter != null) {
                selectionMode = true;
                DownLoadBaseFragment fragment = pagerAdapter.getCurrentFragment(viewPager
                        .getCurrentItem());
                if (fragment != null) {
                    fragment.setEditMode(true);
                }
                batchBar.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
                // Restored to true in exitSelectionMode.
                viewPager.interceptTouch = false;
                StatusBarUtils.setStatusBarColor(activity, getResources().getColor(2131624085));
            }
            if (viewPager.getCurrentItem() == 0) {
                StatsReporter2.logNameSourceFlag("batch_delete", "my_videos_local", "gesture");
            } else {
                StatsReporter2.logNameSourceFlag("batch_delete", "my_videos_download", "gesture");
            }
        }
    };
    /**
     * Registered in onCreateView and removed in onDestroyView.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onDownloadCreate() {

        }

        @Override
        public void onProgressChanged(VidDownloadInfo info) {
        }

        @Override
        public void onDownloadCompleted(VidDownloadInfo info) {
            if (pagerAdapter != null) {
                // Only files whose names pass the video check are forwarded, and each existing
                // child gets findPosition with the info.
                if (DownloadFileUtils.isVideo(info.mFileName)) {
                    if (downloadedFragment != null) {
                        downloadedFragment.findPosition(info);
                    }
                    if (localFragment != null) {
                        localFragment.findPosition(info);
                    }
                }
            }
        }

        @Override
        public void onPausedByUser(VidDownloadInfo info) {

        }

        @Override
        public void onDownloadCancelled(VidDownloadInfo info) {
            // Cancellations are forwarded to both children whatever the file type.
            if (pagerAdapter != null) {
                if (downloadedFragment != null) {
                    downloadedFragment.onDownloadDeleted(info);
                }
                if (localFragment != null) {
                    localFragment.onDownloadDeleted(info);
                }
            }
        }

        @Override
        public void onDownloadFailed(VidDownloadInfo info) {

        }

        @Override
        public void onDownloadWaiting(VidDownloadInfo info) {

        }
    };
    private ManageMenuPopup.OnMenuItemListener menuListener = new ManageMenuPopup.OnMenuItemListener() {
        @Override
        public void onOpenClick() {
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onSelectClick() {
            // enter batch selection mode
            if (pagerAdapter != null) {
                // Mirrors onBatchDelete step for step, so changes to entering selection mode must
                // be made in both places.
                selectionMode = true;
                DownLoadBaseFragment fragment = pagerAdapter.getCurrentFragment(viewPager
                        .getCurrentItem());
                if (fragment != null) {
                    fragment.setEditMode(true);
                }
                batchBar.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
                viewPager.interceptTouch = false;
                StatusBarUtils.setStatusBarColor(activity, getResources().getColor(2131624085));
            }
            if (viewPager.getCurrentItem() == 0) {
                StatsReporter2.logNameSourceFlag("batch_delete", "my_videos_local", "menu");
            } else {
                StatsReporter2.logNameSourceFlag("batch_delete", "my_videos_download", "menu");
            }
        }
    };

    private DownloadRepository downloadManager = null;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.manage_back:
                    // The back button is hidden when needShowBack is false, and this check also
                    // keeps a stray click from popping.
                    if (needShowBack) {
                        pop();
                    }
                    break;
                case R.id.more_button:
                    // The popup is created on first use and reused afterwards, keeping the same
                    // listener.
                    if (popupMenu == null) {
                        popupMenu = new ManageMenuPopup(activity);
                        popupMenu.listener = menuListener;
                    }
                    popupMenu.show(menuButton);
                    popupMenu.setSelectedItem(-1);
                    break;
                case R.id.list_button:
                    exitSelectionMode();
                    break;
                case R.id.select_all_button:
                    // Toggles from the local flag: when all rows are selected, everything is
                    // deselected; otherwise everything is selected.
                    if (batchSelectAll) {
                        batchSelectAll = false;
                        pagerAdapter.getCurrentFragment(viewPager.getCurrentItem())
                                .deselectAll();
                    } else {
                        batchSelectAll = true;
                        pagerAdapter.getCurrentFragment(viewPager.getCurrentItem())
                                .selectAll();
                    }
                    if (viewPager.getCurrentItem() == 0) {
                        StatsReporter2.logNameSourceV2("menu_batch_delete_select_all",
                                "my_videos_local");
                    } else {
                        StatsReporter2.logNameSourceV2("menu_batch_delete_select_all",
                                "my_videos_download");
                    }
                    break;
                case R.id.delete_button:
                    List<DownLoadManagerFragment.DownloadItem> checkedItems =
                            pagerAdapter
                            .getCurrentFragment(viewPager.getCurrentItem())
                            .getCheckedItems();
                    // An empty selection does nothing; at least one checked item is needed before
                    // the delete dialog appears.
                    if (checkedItems.size() > 0) {
                        showDeleteDialog(checkedItems);
                    }
                    break;
            }
        }
    };

    /**
     * MainFragment passes false when it loads this as a root page and true when it pushes it from
     * an event, which is what shows the back button.
     */
    public static MyVideosFragment newInstance(boolean needShowBack) {
        MyVideosFragment fragment = new MyVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_show_back", needShowBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            needShowBack = arguments.getBoolean("need_show_back");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2130968637, container, false);
        backButton = (ImageView) view.findViewById(R.id.manage_back);
        backButton.setVisibility(needShowBack ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(clickListener);
        batchBar = (LinearLayout) view.findViewById(R.id.batch_bar);
        batchBar.setVisibility(View.GONE);
        closeIcon = (ImageView) view.findViewById(R.id.list_button);
        selectAllIcon = (ImageView) view.findViewById(R.id.select_all_button);
        deleteIcon = (ImageView) view.findViewById(R.id.delete_button);
        titleView = (TextView) view.findViewById(R.id.file_selected_title);

        cardView = (CardView) view.findViewById(R.id.card_view);
        // Before Lollipop, CardView draws its shadow inside extra padding. Negative margins (4dp
        // on the sides, 6dp on top) and a smaller 2dp elevation offset that; later versions use
        // 4dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardView
                    .getLayoutParams();
            lp.leftMargin = AppUtils.dpToPx(activity, -4f);
            lp.rightMargin = AppUtils.dpToPx(activity, -4f);
            lp.topMargin = AppUtils.dpToPx(activity, -6f);
            cardView.setCardElevation(AppUtils.dpToPx(activity, 2f));
        } else {
            cardView.setCardElevation(AppUtils.dpToPx(activity, 4f));
        }
        closeIcon.setOnClickListener(clickListener);
        selectAllIcon.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);
        viewPager = (EnhanceViewPager) view.findViewById(R.id.vp_download_type);
        tabStrip = (ViewPagerSlidingTabStrip) view.findViewById(R.id.vpts_download_type);

        menuButton = (ImageView) view.findViewById(R.id.more_button);
        menuButton.setOnClickListener(clickListener);
        FragmentActivity activity = this.activity;
        Window window = activity.getWindow();
        StatusBarUtils.applyStatusBarPadding(activity, view.findViewById(R.id.content_rl));
        downloadManager = DownloadRepository.getInstance(activity.getApplicationContext());
        // Must stay paired with unregisterListener in onDestroyView, or the repository keeps
        // calling into a view that no longer exists.
        downloadManager.registerListener(downloadListener);
        return view;
    }

    @Override
    @Nullable
    protected final DownLoadBaseFragment getCallbackFragment() {
        // Returns null before onFragmentReady creates the adapter.
        if (pagerAdapter != null && viewPager != null) {
            return pagerAdapter.getCurrentFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloadManager != null) {
            downloadManager.unregisterListener(downloadListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        // The adapter gets a single title string. The loop checks every page for a
        // VideoLocalFragment, and a later match replaces an earlier one.
        pagerAdapter = new MyVideosFragmentAdapter(getChildFragmentManager(), new
                String[]{getString(2131296628)});
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            DownLoadBaseFragment fragment = pagerAdapter.getCurrentFragment(i);
            if (fragment instanceof VideoLocalFragment) {
                localFragment = (VideoLocalFragment) fragment;
            }
        }
        if (downloadedFragment != null) {
            downloadedFragment.setBatchListener(batchListener);
        }
        if (localFragment != null) {
            localFragment.setBatchListener(batchListener);
        }
    }

    /**
     * Assumes the adapter and pager exist, which is true only after onFragmentReady(Bundle) has run.
     */
    @Override
    public final int getManageMode() {
        return pagerAdapter.getCurrentFragment(viewPager.getCurrentItem())
                .getFragmentType();
    }

    @Override
    public final DownloadRepository getDownloader() {
        return downloadManager;
    }

    @Override
    protected final void exitSelectionMode() {
        // Requires the adapter and a current page fragment, so it must not run before
        // onFragmentReady. Edit mode is turned off before the selection is cleared.
        batchBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        selectionMode = false;
        DownLoadBaseFragment fragment = pagerAdapter.getCurrentFragment(viewPager
                .getCurrentItem());
        fragment.setEditMode(false);
        viewPager.interceptTouch = true;
        fragment.deselectAll();
        // The status bar goes back to transparent with the light-status-bar flag set, undoing the
        // colour set when the mode was entered.
        StatusBarUtils.setTransparentStatusBar(activity.getWindow());
        StatusBarUtils.setLightStatusBar(activity.getWindow(), true);
    }

    @Override
    public final boolean onBackPressed() {
        // Back first leaves selection mode, then closes an open popup, and only after that falls
        // through to the default handling.
        if (selectionMode) {
            exitSelectionMode();
            return true;
        }
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
                return true;
            }
        }
        return super.onBackPressed();
    }
}
