/*
 * Shows a centered dialog that lists downloadable media items, one inflated row per item, and
 * starts a download for each item still selected when the footer is tapped. Missing sizes are
 * fetched by SizeFetchTask and missing thumbnails by ThumbnailLoadTask, both on a background
 * executor. Both tasks post their results to the dialog's handler, which writes them into the row
 * views. The rename and selection listeners change the package-visible selectedItems,
 * inputMethodManager and downloadButton fields directly, so those fields form state shared across
 * the listener classes.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadDialog extends Dialog implements View.OnClickListener 
{
    /**
     * Row i of listContainer matches index i here, because populateList adds one row per item in
     * order; SizeFetchTask writes the fetched size into the item at its index.
     */
    List<DownloadItem> items = null;
    private ImageView closeButton;
    private TextView titleView;
    protected View backgroundView;
    private LinearLayout listContainer;
    FrameLayout downloadButton;
    private Activity activity;
    private String pageUrl;
    /**
     * Every populated item starts in this list, SelectToggleListener adds and removes entries, and
     * the footer downloads whatever remains.
     */
    ArrayList<DownloadItem> selectedItems = new ArrayList<>();
    /**
     * Null until the first rename starts, when RenameStartListener fills it; hideKeyboard does
     * nothing while it is null.
     */
    InputMethodManager inputMethodManager;
    /**
     * With an unbounded queue the pool stays at its single core thread, so size and thumbnail
     * tasks run one after another in submission order.
     */
    private ExecutorService executor = new ThreadPoolExecutor(
        1, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()
    );
    /**
     * Bound to the looper of the thread that constructs the dialog; message 0 comes from
     * SizeFetchTask and message 1 from ThumbnailLoadTask.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A file size was fetched: {item index, formatted size}
                    Object[] sizeInfo = (Object[]) msg.obj;
                    int index = (int) sizeInfo[0];
                    String size = (String) sizeInfo[1];
                    // This is the same empty-or-null-first check as in populateList, but here it
                    // dismisses without returning, so the row update below still runs.
                    if (!(items.size() != 0 && items.get(0) != null)) {
                        AppUtils.showToast(getContext(), getContext().getString(R.string.dl_dialog_error));
                        dismiss();
                    }
                    // The bounds check covers a container with no rows, as when populateList
                    // dismissed before adding any.
                    if (listContainer != null && index < listContainer.getChildCount() && listContainer.getChildAt(index) != null) {
                        TextView sizeView = listContainer.getChildAt(index).findViewById(R.id.download_item_size);
                        if (sizeView != null) {
                            sizeView.setText(size);
                        }
                    }
                    break;
                case 1:
                    // A video frame was extracted as thumbnail: {row's image view, frame}
                    Object[] frameInfo = (Object[]) msg.obj;
                    // The frame is null when ThumbnailLoadTask could not extract one, and the
                    // placeholder image then stays.
                    if (frameInfo[1] != null) {
                        ((ImageView) frameInfo[0]).setImageBitmap((Bitmap) frameInfo[1]);
                    }
                    break;
            }
        }
    };

    /**
     * Size tasks are submitted before the rows exist, but the handler runs on this same thread, so
     * their messages are handled only after the constructor has built the rows. The activity field
     * is set only when the context is an Activity.
     */
    public DownloadDialog(@NonNull Context context, List<DownloadItem> items, String pageUrl) 
    {
        super(context, R.style.FragmentDialog);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.pageUrl = pageUrl;
        this.items = items;
        ((ThreadPoolExecutor) this.executor).allowCoreThreadTimeOut(true);
        setContentView(R.layout.download_dialog);
        closeButton = findViewById(R.id.dl_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(R.id.download_dialog_title);
        backgroundView = findViewById(R.id.focus_holder);
        downloadButton = findViewById(R.id.download_footer);
        downloadButton.setOnClickListener(this);
        listContainer = findViewById(R.id.download_items_container);
        backgroundView.setBackgroundResource(R.drawable.dialog_bg);
        fetchMissingSizes();
        populateList();
        titleView.setText(NetworkUtils.getNetworkTypeName(this.activity));
        StatsReporter2.logDownloadWindow(TabManager.getInstance().getCurrentTab().getUrl2(), this.pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(this.activity));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The width is the full display width from AppUtils, and the height wraps the content.
            window.setLayout(AppUtils.getDisplayWidth(this.activity), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Submits one task per non-null item with an empty size, passing its index so the result
     * reaches the matching row; for example, items [a with "3 MB", b with ""] submit one task with
     * position 1.
     */
    private void fetchMissingSizes() {
        int itemCount = this.items.size();
        for (int i = 0; i < itemCount; i++) {
            if (this.items.get(i) != null && TextUtils.isEmpty(this.items.get(i).size)) {
                String url = this.items.get(i).url;
                executor.execute(new SizeFetchTask(this, url, i));
            }
        }
    }

    private void populateList() 
    {
        // An empty list or a null first item shows an error, dismisses and returns; a null item
        // at any later index would still fail.
        if (!(this.items.size() != 0 && items.get(0) != null)) {
            AppUtils.showToast(getContext(), getContext().getString(R.string.dl_dialog_error));
            dismiss();
            return;
        }
        // Clearing the rows and the selection first keeps a repeated call from duplicating either.
        listContainer.removeAllViews();
        selectedItems.clear();
        int itemCount = this.items.size();
        for (int i = 0; i < itemCount; i++) {
            DownloadItem currentItem = this.items.get(i);
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.download_dialog_item, null);
            ImageView thumbnail = itemView.findViewById(R.id.download_item_thumbnail);
            EditText nameEdit = itemView.findViewById(com.draledor.browser.R.id.title);
            TextView nameText = itemView.findViewById(R.id.title_text);
            TextView renameButton = itemView.findViewById(R.id.edit_btn);
            TextView saveButton = itemView.findViewById(R.id.save_btn);
            LinearLayout header = itemView.findViewById(R.id.header);
            // All three listeners share the same row views: the header starts editing, the edit
            // button cancels and restores item.name, and the save button writes the new name.
            header.setOnClickListener(new RenameStartListener(this, nameText, header, renameButton, saveButton, nameEdit));
            renameButton.setOnClickListener(new RenameCancelListener(this, nameText, renameButton, saveButton, header, nameEdit, currentItem));
            saveButton.setOnClickListener(new RenameConfirmListener(this, currentItem, nameEdit, nameText, renameButton, saveButton, header));
            // With no thumbnail URL, a frame is extracted from the media URL on the pool;
            // otherwise the image is loaded with a rounded placeholder.
            if (TextUtils.isEmpty(currentItem.thumbnailUrl)) {
                String url = currentItem.url;
                executor.submit(new ThumbnailLoadTask(this, url, thumbnail));
            } else {
                ImageLoaderHelper.loadRoundedImage(this.activity, currentItem.thumbnailUrl, thumbnail, R.drawable.ic_china_web_video_player_logo);
            }
            TextView typeView = itemView.findViewById(R.id.download_item_type);
            TextView sizeView = itemView.findViewById(R.id.download_item_size);
            ImageView selector = itemView.findViewById(com.draledor.browser.R.id.checkbox);
            LinearLayout selectContainer = itemView.findViewById(com.draledor.browser.R.id.selected);
            typeView.setText(currentItem.format);
            sizeView.setText(currentItem.size);
            // Each row starts checked and its item is added to selectedItems, which is why the
            // footer is set to full opacity at the end.
            selector.setImageResource(R.drawable.dl_item_selected);
            this.selectedItems.add(currentItem);
            selectContainer.setOnClickListener(new SelectToggleListener(this, currentItem, selector));
            // The edit field holds item.name, which becomes the download file name, while the text
            // view shows item.title.
            nameEdit.setText(currentItem.name);
            nameText.setText(currentItem.title);
            itemView.setTag("header");
            listContainer.addView(itemView);
        }
        downloadButton.setAlpha(1.0f);
    }

    /**
     * Only hides the keyboard after RenameStartListener has created the manager; any exception
     * from the call is swallowed.
     */
    public final void hideKeyboard(EditText editText)
    {
        try {
            if (inputMethodManager != null && inputMethodManager.isActive() && editText != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * The close button logs and then dismisses. For the footer, each non-null selected item gets
     * its own DownloadStarter, and an empty selection starts nothing even though the button is
     * still clickable at half opacity.
     */
    @Override
    public final void onClick(View view) 
    {
        switch (view.getId()) {
            case R.id.dl_close:
                StatsReporter2.logNameSourceContainer("download_window_close", TabManager.getInstance().getCurrentTab().getUrl2(), this.pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(activity), "");
                dismiss();
                break;
            case R.id.download_footer:
                for (DownloadItem item : selectedItems) {
                    if (item != null) {
                        DownloadStarter starter = new DownloadStarter(this.activity, false);
                        String mime = "";
                        // The format check ignores case, so "MP3" also gives "audio/mpeg"; every
                        // other format passes an empty MIME type.
                        if (!TextUtils.isEmpty(item.format) && item.format.equalsIgnoreCase("mp3")) {
                            mime = "audio/mpeg";
                        }
                        starter.startDownload(item.url, "", "", "", mime, 0L, "", item.name);
                        dismiss();
                        StatsReporter2.logNameSourceContainer("download_window_download", TabManager.getInstance().getCurrentTab().getUrl2(), this.pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(this.activity), item.format);
                    }
                }
                break;
        }
    }

    @Override
    public final void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        // Drops pending size updates (message 0) once the window detaches; thumbnail messages are
        // not removed.
        handler.removeMessages(0);
    }
}
