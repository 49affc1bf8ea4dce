/*
 * Base class for each tab of the download manager page. onCreateView builds a recycler list, a
 * DownloadAdapter over the shared items list and a DurationLoader, then calls the subclass's
 * loadData to fill items. Subclasses and the owning page change items and then ask for redraws
 * through refreshList, updateItem or removeItem, which find rows through indexOf by download id
 * and then by file name. updateEmptyState chooses between the progress bar, the list and the empty
 * layout, based on the loaded and loadingEnabled flags and on the item count. setEditMode,
 * selectAll and deselectAll are passed on to the adapter and do nothing before it exists.
 */
package com.draledor.browser.homepage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.guide.DownloadGuideActivity;
import com.draledor.browser.homepage.adapter.DownloadAdapter;
import com.draledor.browser.news.weight.RefreshRecyclerView;
import com.draledor.browser.utils.BugFixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DurationLoader;
import unnamed.StatsReporter2;

/**
 * Base fragment for a tab of download manager page
 */
public abstract class DownLoadBaseFragment extends BaseFragment {
    /**
     * The rows shown by the adapter, which is handed this list object when it is created. Entries
     * may be null, and a list holding only one null counts as empty in updateEmptyState.
     */
    protected List<DownLoadManagerFragment.DownloadItem> items = new ArrayList<>();
    /**
     * Built only while null, in onCreateView, with a blank VidDownloadInfo and progress 5. It
     * therefore survives later re-creation of the view.
     */
    protected DownLoadManagerFragment.DownloadItem placeholderItem;
    protected DownloadAdapter adapter;
    /** Kept for the adapter, which the page makes only when its view is created. */
    private DownLoadManagerFragment.BatchListener batchListener;
    protected RefreshRecyclerView recyclerView;
    private BugFixLinearLayoutManager layoutManager;
    /**
     * Rebuilt on every onCreateView. It reports rows whose duration is ready back through
     * thumbnailListener, by position.
     */
    protected DurationLoader thumbnailLoader;

    /**
     * Redraws only the row at the reported position. Before the first onCreateView there is no
     * adapter, so nothing happens.
     */
    private DurationLoader.DurationListener thumbnailListener = new DurationLoader.DurationListener() {
        @Override
        public void onDurationReady(final int position) {
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    };

    private ProgressBar progressBar;
    protected LinearLayout emptyLayout;
    protected TextView emptyTitle;
    protected ImageView emptyImage;

    protected TextView emptyButton;
    /**
     * Messages 1 and 2 are handled the same way: the whole list is redrawn, loaded becomes true
     * and the visible views are recomputed. Other codes are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loaded = true;
                    updateEmptyState();
                    break;
            }
        }
    };

    /**
     * Both flags start true, so updateEmptyState shows the list or the empty layout rather than
     * the progress bar until loaded is cleared. A false loadingEnabled also skips the progress bar
     * and picks the not-loaded empty text for types 3 and 4.
     */
    protected boolean loaded = true;
    protected boolean loadingEnabled = true;

    /**
     * For override by sub classes, returns fragment type
     */
    protected abstract int getFragmentType();

    /**
     * Called last in onCreateView, after the adapter is attached, so an implementation's
     * notifications and empty-state update reach the new views.
     */
    protected abstract void loadData();

    public void onItemsUpdated(List<DownLoadManagerFragment.DownloadItem> newItems) {

    }

    public abstract void onDownloadDeleted(VidDownloadInfo downloadInfo);

    /** A download completed: pages that list finished files take it in, the downloading page drops it. */
    public void findPosition(VidDownloadInfo downloadInfo) {
    }

    /**
     * True only when items has no entries at all. Unlike updateEmptyState, it treats a list
     * holding just a null as not empty.
     */
    public boolean isListEmpty() {
        return items.isEmpty();
    }


    /**
     * Passed to the adapter constructor, so an override takes effect when the view is created; the
     * base returns false.
     */
    protected boolean isSelectionEnabled() {
        return false;
    }


    // =============================================================================================
    //  Android lifecycle methods
    // =============================================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download_pager_item, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.vid_progress_view);
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.bookmark_listview);
        layoutManager = new BugFixLinearLayoutManager(activity);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);

        emptyTitle = (TextView) rootView.findViewById(R.id.download_empty_description);
        emptyImage = (ImageView) rootView.findViewById(R.id.download_empty_image);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.download_empty_layout);
        emptyButton = (TextView) rootView.findViewById(R.id.download_empty_button);
        // The guide button logs the tap and opens DownloadGuideActivity with fromSource set to
        // downloads. updateEmptyState hides it for types 3 and 4.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter2.logDownloadGuide("downloads");
                Intent i = new Intent(activity, DownloadGuideActivity.class);
                i.putExtra("fromSource", "downloads");
                activity.startActivity(i);
            }
        });

        if (placeholderItem == null) {
            placeholderItem = new DownLoadManagerFragment.DownloadItem(new VidDownloadInfo(), false);
            placeholderItem.progress = 5;
        }


        thumbnailLoader = new DurationLoader(activity, thumbnailListener);
        adapter = new DownloadAdapter(activity, items, getFragmentType(), isSelectionEnabled());
        // Passes on a listener set before the view existed, since the adapter is only built here.
        adapter.setBatchListener(batchListener);
        recyclerView.setAdapter(adapter);
        // Runs once the adapter and recyclerView exist, so the loaded rows and the empty state are
        // drawn into this view.
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // Drops pending load-finished messages, so none updates views of a destroyed view
            // hierarchy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // =============================================================================================
    //  Public interface methods
    // =============================================================================================
    protected final void removeItem(VidDownloadInfo downloadInfo) {
        // indexOf also replaces the matched item's info with downloadInfo as a side effect.
        int pos = indexOf(downloadInfo);
        if (pos != -1) {

            items.remove(pos);
            // Only the list is redrawn here. Callers such as DownLoadedFragment.onDownloadDeleted
            // recompute the empty state afterwards.
            refreshList();
        }
    }

    /**
     * Returns the live list, not a copy. The page's pause-all changes item statuses through it and
     * then calls refreshList.
     */
    public final List<DownLoadManagerFragment.DownloadItem> getItems() {
        return items;
    }

    public final void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Enable/disable selection mode
     */
    public final void setEditMode(boolean enable) {
        if (adapter != null) {
            adapter.setSelectionListener(enable);
        }
    }

    /**
     * Has three outcomes. While loaded is false and loadingEnabled is true, only the progress bar
     * shows; otherwise the progress bar hides and either the list or the empty layout shows. Every
     * view is null-checked, so nothing is touched before onCreateView has assigned them.
     */
    protected final void updateEmptyState() {
        if (loaded || !loadingEnabled) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // A single null entry counts as empty. For example, DownLoadedFragment keeps a null
            // entry at index 0, so items = [null] shows the empty layout.
            if ((items.size() == 0) ||
                    (items.size() == 1 && items.get(0) == null)) {
                // No data, show empty layout
                int descriptionId =  R.string.ytb_download_empty_text;
                int imageId = R.mipmap.vid_empty_downloaded;
                // Types 3 and 4 get the downloading image, hide the guide button and pick their
                // text from loadingEnabled. Any other type, such as 2 for the finished tab, keeps
                // the default text and image and shows the button.
                boolean loadingDownloading = getFragmentType() == 3 || getFragmentType() == 4;
                if (loadingDownloading) {
                    descriptionId = loadingEnabled ? R.string.ytb_downloading_empty_text : R.string.ytb_downloading_not_loaded_empty_text;
                    imageId = R.mipmap.vid_empty_downloading;
                    if (emptyButton != null) {
                        emptyButton.setVisibility(View.GONE);
                    }
                } else {
                    if (emptyButton != null) {
                        emptyButton.setVisibility(View.VISIBLE);
                    }
                }

                if (emptyImage != null) {
                    emptyImage.setImageResource(imageId);
                }

                if (emptyTitle != null) {
                    emptyTitle.setText(descriptionId);
                }

                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Data not empty, show recycler view
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Still loading, show progress only
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Select all items
     */
    public final void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * Deselect all selected items
     */
    public final void deselectAll() {
        if (adapter != null) {
            adapter.deselectAll();
        }
    }

    /**
     * Get all selected items
     */
    public final List<DownLoadManagerFragment.DownloadItem> getCheckedItems() {
        // Reads each item's checked flag and skips null entries. The result is a new list in list
        // order, empty when nothing is checked.
        List<DownLoadManagerFragment.DownloadItem> result = new ArrayList<>();
        for (DownLoadManagerFragment.DownloadItem item : items) {
            if (item != null && item.checked) {
                result.add(item);
            }
        }

        return result;
    }


    public final void setBatchListener(DownLoadManagerFragment.BatchListener listener) {
        // Works whether it is called before or after view creation: it is applied at once if the
        // adapter exists, and otherwise onCreateView applies it.
        batchListener = listener;
        if (adapter != null) {
            adapter.setBatchListener(listener);
        }
    }


    /**
     * Update item in list
     */
    public final void updateItem(VidDownloadInfo downloadInfo) {
        // Only that row is redrawn; the item's info object has already been swapped in by
        // indexOf.
        int pos = indexOf(downloadInfo);
        if (pos != -1) {
            if (adapter != null) {
                adapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Find position of download in list
     */
    private int indexOf(VidDownloadInfo downloadInfo) {
        // The first pass matches by download id, but only when downloadInfo.mId is not -1, so an
        // info with id -1 never matches here.
        for (int i = 0; i < items.size(); i++) {
            DownLoadManagerFragment.DownloadItem item = items.get(i);
            if (item != null) {
                if (downloadInfo.mId != -1 && item.info.mId == downloadInfo.mId) {
                    item.info = downloadInfo;
                    return i;
                }
            }
        }
        // The fallback pass matches by file name with TextUtils.equals, so two null names also
        // match. For example, an info with mId -1 named a.mp4 matches the row named a.mp4.
        for (int i = 0; i < items.size(); i++) {
            DownLoadManagerFragment.DownloadItem item = items.get(i);
            if (item != null) {
                if (TextUtils.equals(item.info.mFileName, downloadInfo.mFileName)) {
                    item.info = downloadInfo;
                    return i;
                }
            }
        }

        // Neither pass matched; updateItem and removeItem then do nothing.
        return -1;
    }
}
