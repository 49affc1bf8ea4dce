/*
 * Modal picker that shows the download variants of one page's media and starts the chosen one. The
 * constructor inflates the frame, queues a FileSizeFetcher for each item without a size, and
 * renders the list. Those fetchers and a ThumbnailLoader run on the executor and report back
 * through mHandler: message 0 re-renders the whole list, and message 1 shows the loaded thumbnail.
 * TitleEditOpener, TitleEditCanceler and TitleEditSaver drive the header's title editing and share
 * inputMethodManager and selectedVideo with this dialog. The start button downloads selectedVideo.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * -- Download window component
 */

public final class ThumbnailDownloadDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared with the fetch tasks, which write each entry's size in place; index 0 also supplies
     * the header's title, duration and thumbnail source.
     */
    List<DownloadItem> videos = null;
    /**
     * Stays null until a row is tapped or the list has exactly one item; while null the start
     * button does nothing.
     */
    DownloadItem selectedVideo = null;
    private Activity activity;

    private ImageView vdownload_thumb;
    private TextView vdownload_header;
    protected View vdownload_content;
    private LinearLayout vdownload_list_container;

    private FrameLayout vdownload_start_download;
    private ImageView vdownload_close_button;

    /**
     * Written by ThumbnailLoader on the executor and read on the handler's thread when message 1
     * arrives; stays null if no frame was extracted.
     */
    Bitmap thumbnail;
    private String pageUrl;

    /**
     * Created lazily by TitleEditOpener on the first edit, so hideKeyboard treats null as nothing
     * to hide.
     */
    InputMethodManager inputMethodManager;
    /**
     * With an unbounded queue the pool never grows past its single core thread, so tasks run one
     * at a time in submission order; core timeout lets that thread exit after 60 idle seconds.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, 3 * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * The no-argument Handler binds to the constructing thread's looper; message 1 targets
     * whichever header ImageView the latest render created.
     */
    Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    renderList();
                    break;
                case 1:
                    if (thumbnail != null) {
                        vdownload_thumb.setImageBitmap(thumbnail);
                    }
                    break;
            }
        }
    };

    public ThumbnailDownloadDialog(@NonNull Context context, List<DownloadItem> videos, String vUrl) {
        super(context, R.style.VDialog);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.pageUrl = vUrl;
        this.videos = videos;
        ((ThreadPoolExecutor) this.executor).allowCoreThreadTimeOut(true);

        setContentView(R.layout.d_v_a_s_r);
        vdownload_close_button = (ImageView) findViewById(R.id.vdownload_close_button);
        vdownload_close_button.setOnClickListener(this);
        vdownload_header = (TextView) findViewById(R.id.vdownload_header);
        vdownload_content = findViewById(R.id.vdownload_content);
        vdownload_start_download = (FrameLayout) findViewById(R.id.vdownload_start_download);
        vdownload_start_download.setOnClickListener(this);
        vdownload_list_container = (LinearLayout) findViewById(R.id.vdownload_list_container);
        vdownload_content.setBackgroundResource(R.drawable.button_overlay_round);

        // Fetches are queued before the first render, so those rows first show an empty size and
        // are redrawn when each message 0 arrives.
        loadFileSizes();
        renderList();
        vdownload_header.setText(NetworkUtils.getNetworkTypeName(activity));
        StatsReporter2.logDownloadWindow(TabManager.getInstance().getCurrentTab().getUrl2(), pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(activity));

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(AppUtils.getDisplayWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The loop index is passed along so each result lands in the same slot; non-null items that
     * already have a size make no request.
     */
    private void loadFileSizes() {
        int size = this.videos.size();
        for (int i = 0; i < size; i++) {
            if (this.videos.get(i) != null && TextUtils.isEmpty(this.videos.get(i).size)) {
                String url = this.videos.get(i).url;
                this.executor.execute(new FileSizeFetcher(this, url, i));
            }
        }
    }

    /**
     * Rebuilds everything below the frame: a header row for item 0, then a vertical list with one
     * selectable row and a one-pixel separator per item. It runs from the constructor and again on
     * every message 0, so each finished size lookup recreates all rows and listeners. It also
     * re-queues a thumbnail load when item 0 has no thumbnail URL, and restores the checkmark from
     * selectedVideo by URL.
     */
    private void renderList() {
        int itemCount = this.videos.size();
        int singleVideo = 0;

        // The header needs item 0, so an empty list or a null first item shows an error toast and
        // closes the dialog.
        if (itemCount == 0 || this.videos.get(0) == null) {
            AppUtils.showToast(getContext(), getContext().getString(R.string.d_erd));
            dismiss();
            return;
        }
        vdownload_list_container.removeAllViews();
        DownloadItem downloadItem = this.videos.get(0);
        View inflateInner = LayoutInflater.from(activity).inflate(R.layout.d_v_a_s__, null);
        ImageView headerThumbnail = (ImageView) inflateInner.findViewById(R.id.header_thumbnail);
        final EditText titleInput = (EditText) inflateInner.findViewById(R.id.title);
        TextView line1Text = (TextView) inflateInner.findViewById(2131690158);
        TextView titleEditCancel = (TextView) inflateInner.findViewById(R.id.edit_title_cancel);
        TextView titleEditSave = (TextView) inflateInner.findViewById(R.id.edit_title_done);
        LinearLayout buttonArea = (LinearLayout) inflateInner.findViewById(R.id.title_edit_button_area);

        buttonArea.setOnClickListener(new TitleEditOpener(this, line1Text, buttonArea, titleEditCancel, titleEditSave, titleInput));
        titleEditCancel.setOnClickListener(new TitleEditCanceler(this, line1Text, titleEditCancel, titleEditSave, buttonArea, titleInput, downloadItem));
        titleEditSave.setOnClickListener(new TitleEditSaver(this, titleInput, line1Text, titleEditCancel, titleEditSave, buttonArea));

        // Repointed on every render so a later message 1 lands on the header currently on screen.
        this.vdownload_thumb = headerThumbnail;


        // Without a thumbnail URL, a frame is extracted from item 0's media URL in the background;
        // otherwise the image loader fills the view directly.
        if (TextUtils.isEmpty(downloadItem.thumbnailUrl)) {
            String headerUrl = downloadItem.url;
            this.executor.submit(new ThumbnailLoader(this, headerUrl));
        } else {
            ImageLoaderHelper.loadRoundedImage(this.activity, downloadItem.thumbnailUrl, this.vdownload_thumb, R.drawable.ic_default_movie);
        }
        titleInput.setText(downloadItem.title);
        line1Text.setText(downloadItem.duration);

        inflateInner.setTag("header");
        this.vdownload_list_container.addView(inflateInner);
        // A single item is preselected and the start button made fully opaque, so one tap
        // downloads it without choosing a row.
        if (this.videos.size() == 1) {
            this.selectedVideo = this.videos.get(0);
            this.vdownload_start_download.setAlpha(1.0f);
            singleVideo = 1;
        }
        LinearLayout listContainer = new LinearLayout(this.activity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setLayoutParams(linearLayoutParams);
        for (int n = 0; n < this.videos.size(); n++) {
            DownloadItem item = this.videos.get(n);
            View inlf = View.inflate(this.activity, R.layout.d_v_a__, null);
            TextView formatTxv = (TextView) inlf.findViewById(R.id.line1);
            TextView sizeTxv = (TextView) inlf.findViewById(R.id.line2);
            ImageView checkbox = (ImageView) inlf.findViewById(R.id.checkbox);
            // Every row is marked when singleVideo is set; otherwise the row whose URL equals
            // selectedVideo's keeps its mark across re-renders.
            if (singleVideo != 0 || (this.selectedVideo != null && TextUtils.equals(this.selectedVideo.url, item.url))) {
                checkbox.setImageResource(R.drawable.ic_checkbox_marked);
            }
            formatTxv.setText(item.format);
            sizeTxv.setText(item.size);
            // Tapping a row selects its item, marks that row and unchecks the others; separators
            // are skipped because they contain no checkbox view.
            inlf.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ThumbnailDownloadDialog.this.vdownload_start_download.setAlpha(1.0f);

                    int childCount = listContainer.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (listContainer.getChildAt(j).getTag() == null) {
                            ImageView chk = (ImageView) listContainer.getChildAt(j).findViewById(R.id.checkbox);
                            if (v == listContainer.getChildAt(j)) {
                                chk.setImageResource(R.drawable.ic_checkbox_marked);
                                ThumbnailDownloadDialog.this.selectedVideo = item;
                            } else if (chk != null) {
                                chk.setImageResource(R.drawable.ic_checkbox_unchecked);
                                chk.clearColorFilter();
                            }
                        }
                    }
                }
            });
            listContainer.addView(inlf);
            View view = new View(this.activity);
            // One-pixel separator after each row, so three items give listContainer six children
            // alternating row and separator.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            view.setBackgroundColor(getContext().getResources().getColor(R.color.separator_color));
            listContainer.addView(view);
        }
        this.vdownload_list_container.addView(listContainer);
    }

    /**
     * Swallows any exception and does nothing while inputMethodManager or temp is null.
     */
    public final void hideKeyboard(EditText temp) {
        try {
            if (this.inputMethodManager != null && this.inputMethodManager.isActive() && temp != null) {
                this.inputMethodManager.hideSoftInputFromWindow(temp.getWindowToken(), 0);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.vdownload_close_button:
                StatsReporter2.logNameSourceContainer("download_window_close", TabManager.getInstance().getCurrentTab().getUrl2(), this.pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(this.activity), "");
                dismiss();
                return;
            case R.id.vdownload_start_download:
                if (this.selectedVideo != null) {
                    DownloadStarter downloadStarter = new DownloadStarter(this.activity, false);
                    String mimeType = "";
                    // Only a format equal to mp3, ignoring case, gets audio/mpeg; any other
                    // format, such as MP4, keeps the empty initial value.
                    if (!TextUtils.isEmpty(this.selectedVideo.format) && this.selectedVideo.format.equalsIgnoreCase("mp3")) {
                        mimeType = "audio/mpeg";
                    }
                    downloadStarter.startDownload(this.selectedVideo.url, "", "", "", mimeType, 0, "", this.selectedVideo.title);
                    dismiss();
                    StatsReporter2.logNameSourceContainer("download_window_download", TabManager.getInstance().getCurrentTab().getUrl2(), this.pageUrl, "video/mp4", NetworkUtils.getNetworkTypeName(this.activity), this.selectedVideo.format);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mHandler.removeMessages(0);
    }
}
