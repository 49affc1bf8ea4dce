/*
 * Binds download records to RecyclerView rows of several kinds: a storage-usage bar for null
 * entries, a footer, in-progress rows with progress, speed and status, and finished task rows with
 * date, size, label and a menu button. getItemViewType picks the row kind from the entry and
 * viewMode, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it, with
 * bindThumbnail choosing the icon from the file category. The item list is shared by reference
 * with DownloadItemActions, which receives clicks, long presses and menu actions. The public
 * `listener` flag, also set by those click handlers, switches rows between normal and check-box
 * display. speedSamples keeps per-download state across binds so a transfer rate can be derived.
 */
package com.draledor.browser.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.news.adapter.viewholder.NewsFooterViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.obvabex.common.utils.StorageDeviceUtils;

import unnamed.DownloadFileUtils;
import unnamed.DownloadItemActions;
import unnamed.DownloadItemView;
import unnamed.DownloadsContract;
import unnamed.AppUtils;
import unnamed.FileSizeFormatter;
import unnamed.ImageLoadListener;
import unnamed.ImageLoaderHelper;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Set once in the constructor; getItemViewType maps 1 to in-progress rows and every other
     * value to task rows.
     */
    private int viewMode;
    private SimpleDateFormat dateFormat;

    /**
     * Shared with itemActions by reference, so both see the same entries; a null entry is bound as
     * the storage-usage row.
     */
    public List<DownLoadManagerFragment.DownloadItem> items;
    /**
     * Receives row clicks, long presses and menu actions; its selectionMode and listener fields
     * are also set from this adapter.
     */
    public DownloadItemActions itemActions;
    public DownLoadManagerFragment.BatchListener listener2;
    /**
     * Only the most recently opened menu is kept, which is the one dismissPopup can close.
     */
    private DownloadItemView popupMenu;

    // download speed is measured against the last sample taken for each download id
    private Map<Long, SpeedSample> speedSamples;
    // true while the list is in multi-selection mode
    public boolean listener;

    /**
     * Last observed time in milliseconds and byte count for one download, used as the baseline for
     * the next speed reading.
     */
    static final class SpeedSample {
        long lastTime;
        long lastBytes;

        public SpeedSample(long lastTime, long lastBytes) {
            this.lastTime = lastTime;
            this.lastBytes = lastBytes;
        }
    }

    /**
     * Positions past the end fall back to the default type, which onCreateViewHolder turns into a
     * task row; a null entry yields 4 (storage bar), an entry whose progress is 5 yields 5
     * (footer), and any other entry yields 2 when viewMode is 1, else 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items == null || this.items.size() <= position) {
            return super.getItemViewType(position);
        }
        if (this.items.get(position) == null) {
            return 4;
        } else if (this.items.get(position).progress == 5) {
            return 5;
        } else {
            return (viewMode == 1) ? 2 : (viewMode == 4 ? 3 : 3);
        }
    }

    public DownloadAdapter(Context context, List<DownLoadManagerFragment.DownloadItem> items, int viewMode, boolean compact) {
        super();
        // Replaced by the caller's list a few lines below, so the adapter works on the caller's
        // list itself rather than on a copy.
        this.items = new ArrayList<>();

        this.context = context;
        this.items = items;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        speedSamples = new HashMap<>();
        // itemActions gets the same list and viewMode plus a back-reference to this adapter.
        itemActions = new DownloadItemActions(this.context, this.items, viewMode);
        itemActions.adapter = this;

        this.viewMode = viewMode;
        this.compact = compact;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Types 3, 6 and any unknown value all inflate the task layout; 4 builds the storage bar
        // and 5 reuses the news footer holder.
        switch (viewType) {
            case 1: {
                View root = LayoutInflater.from(context).inflate(2130968694, parent, false);
                holder = new CompletedViewHolder(root);
                break;
            }
            case 2: {
                View root = LayoutInflater.from(context).inflate(2130968695, parent, false);
                holder = new DownloadingViewHolder(root);
                break;
            }
            case 3: {
                View root = LayoutInflater.from(context).inflate(2130968696, parent, false);
                holder = new TaskViewHolder(root);
                break;
            }
            case 4: {
                View root = LayoutInflater.from(context).inflate(2130968697, parent, false);
                holder = new StorageViewHolder(root);
                break;
            }
            case 5: {
                View root = LayoutInflater.from(context).inflate(2130968662, parent, false);
                holder = new NewsFooterViewHolder(root);
                break;
            }
            case 6: {
                View root = LayoutInflater.from(context).inflate(2130968696, parent, false);
                holder = new TaskViewHolder(root);
                break;
            }
            default: {
                View root = LayoutInflater.from(context).inflate(2130968696, parent, false);
                holder = new TaskViewHolder(root);
                break;
            }
        }

        return holder;
    }

    /**
     * Storage rows are filled first and then stop at the null check below, because only null
     * entries get that type; every other row derives a title and is filled according to its holder
     * class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StorageViewHolder) {
            StorageViewHolder storageViewHolder = (StorageViewHolder) viewHolder;
            StorageDeviceUtils.StorageInfo info = StorageDeviceUtils.getStorageInfoForPath(DownloadFileUtils.getDownloadFilePath());
            // A missing result or a zero total collapses the container to 0x0, hiding the bar and
            // avoiding a division by zero.
            if (info != null && info.totalBytes != 0) {
                storageViewHolder.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this.context, 24)));
                // Share of the volume in use: with 64 GB total and 16 GB free, (64 - 16) / 64 =
                // 0.75, so if AppUtils.screenWidth is 1080 the filled bar is 810 px wide.
                float percent = ((float) info.totalBytes - info.availableBytes) / info.totalBytes;
                int width = (int) (AppUtils.screenWidth * percent);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                storageViewHolder.progressContainer.setLayoutParams(params);
                storageViewHolder.progressContainer.requestLayout();
                storageViewHolder.storageText.setText(this.context.getString(2131296617, formatSize(info.availableBytes), formatSize(info.totalBytes)));
            } else {
                storageViewHolder.container.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            }
        }

        DownLoadManagerFragment.DownloadItem item = this.items.get(position);
        if (item == null) {
            return;
        }

        // The title falls back from the stored title to the last path segment of the file name,
        // then to a string resource when both are empty.
        String title = "";
        if (!TextUtils.isEmpty(item.info.mTitle)) {
            title = item.info.mTitle;
        } else if (!TextUtils.isEmpty(item.info.mFileName)) {
            File file = new File(item.info.mFileName);
            title = file.getName();
        }
        if (title.length() == 0) {
            title = context.getResources().getString(2131296509);
        }

        if (viewHolder instanceof DownloadingViewHolder) {
            DownloadingViewHolder holder = (DownloadingViewHolder) viewHolder;
            // A click passes the bound position to itemActions; a long press turns on check-box
            // display and asks itemActions to start selection at that row.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemActions.handleItemClick(view, position);
                }
            });
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener = true;
                    itemActions.enterSelection(position);
                    return true;
                }
            });
            // Outside selection the check icon is hidden; in selection it replaces the progress
            // bar and status icon and shows the checked or unchecked image.
            if (!listener){
                ((DownloadingViewHolder)holder).selectIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);

                if(item.checked){
                    holder.selectIcon.setImageResource(2130837608);
                }else {
                    holder.selectIcon.setImageResource(2130837611);
                }
            }
            holder.sizeText.setText(formatSize(item.info.mTotalByte));
            holder.downloadedText.setText(formatSize(item.info.mCurrentByte));
            holder.titleText.setText(title);

            long totalSize = item.info.mTotalByte;
            long currentSize = item.info.mCurrentByte;
            // Percentage of bytes received: 250 of 1000 gives 250 * 100 / 1000 = 25.
            int progress = 0;
            if ((totalSize == -1) || (totalSize == 0)) {
                // 分母为0或者字节数没有获取到时需要重置为0
                progress = 0;
            } else {
                progress = (int)(currentSize * 100 / totalSize);
            }
            // Values of 0 and 1 both show as 1, which includes the unknown-size case above.
            progress = progress <= 1 ? 1 : progress;
            holder.progressBar.setProgress(progress);

            switch(item.info.mStatus) {
                // For status 192 the rate comes from the stored sample: the first bind stores a
                // sample and shows a placeholder string, later binds update the text only once
                // more than one second has passed, and in between the previous text stays.
                case 192: {
                    long curTime = System.currentTimeMillis();
                    holder.statusIcon.setImageResource(2130837629);
                    if (this.speedSamples != null) {
                        SpeedSample sample = this.speedSamples.get(item.info.mId);
                        if (sample != null) {
                            long timeGap = curTime - sample.lastTime;
                            if (timeGap > 1000) {
                                // Example: 2,000,000 more bytes over 2,000 ms gives 2,000,000 *
                                // 1000 / 2000 = 1,000,000 bytes per second; a falling byte count
                                // shows 0.00MB/s instead of a negative rate. The sample then moves
                                // forward so the next reading covers only the new interval.
                                long bytesGap = item.info.mCurrentByte - sample.lastBytes;
                                holder.speedText.setText(bytesGap < 0 ? "0.00MB/s" : (FileSizeFormatter.formatFileSize(bytesGap * 1000 / timeGap) + "/s"));
                                sample.lastTime = curTime;
                                sample.lastBytes = item.info.mCurrentByte;
                            }
                        } else {
                            holder.speedText.setText(context.getString(2131296451));
                            this.speedSamples.put(item.info.mId, new SpeedSample(curTime, item.info.mCurrentByte));
                        }
                    }
                    break;
                }
                case 193: {
                    holder.statusIcon.setImageResource(2130837628);
                    holder.speedText.setText(2131296444);
                    break;
                }
                case 194: {
                    holder.statusIcon.setImageResource(2130837628);
                    // When mControl is 1 the row shows the same text as status 193; otherwise a
                    // text of its own.
                    if (item.info.mControl == 1) {
                        holder.speedText.setText(2131296444);
                    } else {
                        holder.speedText.setText(2131296635);
                    }
                    break;
                }
                case 195: {
                    holder.statusIcon.setImageResource(2130837628);
                    if (item.info.mControl == 1) {
                        holder.speedText.setText(2131296444);
                    } else {
                        // For status 195 with mControl other than 1, the text depends on whether
                        // an active network exists; without a ConnectivityManager it uses the same
                        // text as the connected case.
                        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                            if (null == netInfo) {
                                holder.speedText.setText(2131296634);
                            } else {
                                holder.speedText.setText(2131296457);
                            }
                        } else {
                            holder.speedText.setText(2131296457);
                        }
                    }
                    break;
                }
                case 198: {
                    holder.statusIcon.setImageResource(2130837628);
                    if (item.info.mControl == 1) {
                        holder.speedText.setText(2131296444);
                    } else {
                        holder.speedText.setText(2131296419);
                    }
                    break;
                }
                case 190: {
                    holder.statusIcon.setImageResource(2130837628);
                    holder.speedText.setText(2131296445);
                    break;
                }
                default: {
                    // Only statuses DownloadsContract counts as errors change the row here, so
                    // other unlisted statuses leave icon and text as last bound. Dropping the
                    // sample makes a later restart begin measuring from a fresh first sample.
                    if (DownloadsContract.Downloads.isStatusError(item.info.mStatus)) {
                        holder.statusIcon.setImageResource(2130837630);
                        holder.speedText.setText(2131296421);
                        long id = item.info.mId;
                        if (this.speedSamples != null) {
                            this.speedSamples.remove(id);
                        }
                    }
                    break;
                }
            }
            // Downloading rows never look up a badge view, so bindThumbnail relies on its null
            // checks for badge here.
            bindThumbnail(holder, item);
        } else if ((viewHolder instanceof CompletedViewHolder) || (viewHolder instanceof TaskViewHolder)) {
            TaskViewHolder holder = (TaskViewHolder) viewHolder;
            holder.titleText.setText(title);
            // mTime is taken as epoch milliseconds by Date and printed with the adapter's date
            // pattern.
            holder.timeText.setText(dateFormat.format(new Date(item.info.mTime)));
            // During selection the menu button is hidden and only the check icon shows.
            holder.moreButton.setVisibility(listener ? View.GONE : View.VISIBLE);

            // A positive stored total wins; otherwise the size of the file on disk is shown, and
            // with no file name the size text is left unchanged.
            if (item.info.mTotalByte > 0) {
                holder.sizeText.setText(formatSize(item.info.mTotalByte));
            } else {
                if (!TextUtils.isEmpty(item.info.mFileName)) {
                    File file = new File(item.info.mFileName);
                    holder.sizeText.setText(formatSize(file.length()));
                }
            }
            // The source line appears only when the entry has a label.
            if (TextUtils.isEmpty(item.label)) {
                holder.sourceText.setVisibility(View.GONE);
            } else {
                holder.sourceText.setVisibility(View.VISIBLE);
                holder.sourceText.setText(item.label);
            }
            if(listener){
                holder.selectIcon.setVisibility(View.VISIBLE);
                if(item.checked){
                    holder.selectIcon.setImageResource(2130837608);
                }else {
                    holder.selectIcon.setImageResource(2130837611);
                }
            }else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a fresh menu for this entry and position, routes its actions
                    // to itemActions and anchors it on the button; the reference is kept for
                    // dismissPopup.
                    popupMenu = new DownloadItemView(context, item, position);
                    popupMenu.listener = itemActions;
                    popupMenu.show(holder.moreButton);
                }
            });
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemActions.handleItemClick(view, position);
                }
            });
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener = true;
                    itemActions.enterSelection(position);
                    return true;
                }
            });
            bindThumbnail(holder, item);
        }
    }

    /**
     * Picks a thumbnail from the file category: an application/octet-stream MIME type falls back
     * to a category derived from the file name, any other MIME type maps directly, and a null MIME
     * type gets the generic icon. APK files show the stored bitmap only when status is 200 and a
     * bitmap exists, audio files and html or mht names get fixed icons, images and videos load
     * from the file path, and everything else gets the generic icon.
     */
    private void bindThumbnail(final BaseViewHolder holder, final DownLoadManagerFragment.DownloadItem info) {
        int category = -1;
        boolean thumbLoaded = false;

        String mime = info.info.mMimeType;
        // The badge is hidden on every bind and shown again only after a video frame loads, so a
        // recycled row does not keep an old badge.
        if (holder.badge != null) {
            holder.badge.setVisibility(View.GONE);
        }
        if (mime != null) {
            if (TextUtils.equals(info.info.mMimeType, "application/octet-stream")) {
                DownloadFileUtils.FileTypeInfo typeInfo = DownloadFileUtils.getTypeInfo(info.info.mFileName);
                if (typeInfo != null) {
                    category = typeInfo.category;
                }
            } else {
                category = DownloadFileUtils.getCategory(info.info.mMimeType);
            }
            if (DownloadFileUtils.isApkFile(category, info.info.mFileName)) {
                Bitmap bitmap;
                if (info.info.mStatus == 200 && null != (bitmap = info.thumbnail)) {
                    thumbLoaded = true;
                    holder.thumbnail.setImageBitmap(bitmap);
                }
                if (!thumbLoaded) {
                    holder.thumbnail.setImageResource(2130837622);
                }
            } else if (DownloadFileUtils.isAudioCategory(category)) {
                holder.thumbnail.setImageResource(2130837623);
            } else if (DownloadFileUtils.isImageCategory(category)) {
                ImageLoaderHelper.loadRoundedImage(context, info.info.mFileName, holder.thumbnail, 2130837626);
            } else if (DownloadFileUtils.isVideoCategory(category)) {
                ImageLoaderHelper.loadImageWithListener(context, info.info.mFileName,
                        holder.thumbnail, new ImageLoadListener() {
                            @Override
                            public boolean onLoaded() {
                                if (holder.badge != null) {
                                    holder.badge.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        });
            } else if (info.info.mFileName != null && (info.info.mFileName.endsWith("html") || info.info.mFileName.endsWith("mht"))) {
                holder.thumbnail.setImageResource(2130837627);
            } else {
                holder.thumbnail.setImageResource(2130837624);
            }
        } else {
            holder.thumbnail.setImageResource(2130837624);
        }
        // The thumbnail is made visible whichever branch ran.
        holder.thumbnail.setVisibility(View.VISIBLE);
    }

    /** Turns the check boxes on or off; leaving selection unchecks every row. */
    public final void setSelectionListener(boolean enable) {
        // Both the itemActions flag and this adapter's flag are set so click handling and row
        // display agree; the full refresh redraws every row's check state.
        itemActions.selectionMode = enable;
        listener = enable;
        if (!enable) {
            setAllChecked(false);
        }
        notifyDataSetChanged();
    }

    public final void selectAll() {
        setAllChecked(true);
    }

    public final void deselectAll() {
        setAllChecked(false);
    }

    /**
     * Only non-null entries are changed and counted, so storage placeholders are skipped. Example:
     * five entries with one null and checked=true report 4 and true; unchecking always reports 0
     * and false. The listener hears of it after the refresh, and only if one is set.
     */
    private void setAllChecked(boolean checked) {
        int count = 0;
        for (DownLoadManagerFragment.DownloadItem item : items) {
            if (item != null) {
                item.checked = checked;
                count++;
            }
        }
        notifyDataSetChanged();
        if (itemActions.listener != null) {
            itemActions.listener.onSelectionChanged(checked ? count : 0, checked && count > 0);
        }
    }

    /**
     * The batch listener is stored on itemActions, where setAllChecked reads it.
     */
    public final void setBatchListener(DownLoadManagerFragment.BatchListener listener) {
        itemActions.listener = listener;
    }

    /** True when a selection was open and is now closed. */
    public final boolean exitSelectionMode() {
        // Tests itemActions.selectionMode, not this adapter's `listener` flag.
        if (!itemActions.selectionMode) {
            return false;
        }
        setSelectionListener(false);
        return true;
    }

    /** No rows apart from placeholders. */
    public final boolean hasNoItems() {
        // An empty list also counts as having no items.
        for (DownLoadManagerFragment.DownloadItem item : items) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    private boolean compact;

    /**
     * Negative sizes, such as a total of -1, are formatted as 0.
     */
    private static String formatSize(long fileSize) {
        if (fileSize < 0) {
            fileSize = 0;
        }
        return FileSizeFormatter.formatFileSize(fileSize);
    }

    public final boolean dismissPopup() {
        if (this.popupMenu != null && this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Views shared by the completed, downloading and task rows, so bindThumbnail can take any of
     * them; each subclass fills these fields in its constructor.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView thumbnail;
        ImageView badge;
        TextView sizeText;
        View root;
        ImageView selectIcon;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    static final class CompletedViewHolder extends BaseViewHolder {
        TextView timeText;

        public CompletedViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.badge = (ImageView)itemView.findViewById(R.id.thumbnail_badge);
            this.titleText = (TextView) itemView.findViewById(R.id.filename);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.sizeText = (TextView) itemView.findViewById(R.id.total_size);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.select_action);
            this.timeText = (TextView) itemView.findViewById(com.draledor.browser.R.id.time);
        }
    }

    /**
     * Never looks up a badge view, so its badge field stays null.
     */
    static final class DownloadingViewHolder extends BaseViewHolder {
        ProgressBar progressBar;
        TextView speedText;
        TextView downloadedText;
        ImageView statusIcon;


        public DownloadingViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.filename);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            this.speedText = (TextView) itemView.findViewById(R.id.download_speed);
            this.downloadedText = (TextView) itemView.findViewById(R.id.downloaded_size);
            this.sizeText = (TextView) itemView.findViewById(R.id.total_size);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.select_action);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.download_action);

        }
    }

    /**
     * Built for every row type other than downloading, storage and footer; adds the date, menu
     * button and source label.
     */
    static final class TaskViewHolder extends BaseViewHolder {
        TextView timeText;
        ImageView moreButton;
        TextView sourceText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.badge = (ImageView)itemView.findViewById(R.id.thumbnail_badge);
            this.titleText = (TextView) itemView.findViewById(R.id.filename);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.sizeText = (TextView) itemView.findViewById(R.id.total_size);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.select_action);
            this.timeText = (TextView) itemView.findViewById(com.draledor.browser.R.id.time);
            this.moreButton = (ImageView) itemView.findViewById(R.id.more_action);
            this.sourceText = (TextView) itemView.findViewById(R.id.task_tag);
        }
    }

    /**
     * container is the view with id divider, resized to show or collapse the whole bar;
     * progressContainer is the filled part whose width is set from the used share.
     */
    static final class StorageViewHolder extends RecyclerView.ViewHolder {
        View progressContainer;
        TextView storageText;
        View container;
        public StorageViewHolder(View itemView) {
            super(itemView);

            this.progressContainer = itemView.findViewById(R.id.storage_progress);
            this.storageText = (TextView) itemView.findViewById(R.id.storage_folder);
            this.container = itemView.findViewById(R.id.divider);
        }
    }
}
