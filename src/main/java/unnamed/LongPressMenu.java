/*
 * Shows a centred popup menu for a long-pressed image or link in a WebView and carries out the
 * chosen action: opening, copying, sharing or saving the address. showMenu stores the address and
 * an image flag in fields that onClick and saveImage read later, so a click acts on the most
 * recent showMenu call. Each menu action dismisses the popup first, and DismissListener passes the
 * dismissal on to the MenuListener. Saving needs storage permission and free space, then either
 * decodes a data: URI straight into a file or hands the URL to the download pipeline.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public final class LongPressMenu implements View.OnClickListener
{
    /**
     * Package-private so DismissListener can read it at dismiss time; it may stay null, and each
     * use checks for that.
     */
    MenuListener listener;
    private Context    appContext;
    private Activity   activity;
    /**
     * A new PopupWindow replaces it on each showMenu call, including calls that end up showing
     * nothing.
     */
    private PopupWindow popup;
    private String      url;
    private boolean     isImage;

    public LongPressMenu(Activity _activity) {
        activity = _activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * Returns false and shows nothing for hit types other than image, image-in-link and plain
     * link. Otherwise it returns true, even if showing the popup threw.
     */
    public final boolean showMenu(@NonNull View parent, @NonNull WebView.HitTestResult result) {
        int resultType = result.getType();
        final String address = result.getExtra();
        boolean blnShow = false;
        View content = LayoutInflater.from(appContext).inflate(R.layout.web_view_long_click_pop_menu, null);
        final TextView copyLink = (TextView) content.findViewById(R.id.menu_copy);
        final TextView shareLink = (TextView) content.findViewById(R.id.menu_share);
        final TextView openImage = (TextView) content.findViewById(R.id.open_image);
        final TextView saveImage = (TextView) content.findViewById(R.id.menu_save_image);
        final TextView shareImage = (TextView) content.findViewById(R.id.menu_share_image);
        View view;

        // The popup spans the display width less 40 dp: for example, 1080 px − 120 px = 960 px
        // when dpToPx turns 40 dp into 120 px.
        int width = AppUtils.getDisplayWidth(appContext) - AppUtils.dpToPx(appContext, 40.0F);
        popup =
                new PopupWindow(content, width, LayoutParams.WRAP_CONTENT, true);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        Drawable bg = new ColorDrawable(0);
        popup.setBackgroundDrawable(bg);
        popup.setOnDismissListener(new DismissListener(this));
        // Reset before the switch so a link menu never inherits the image flag of an earlier image
        // menu.
        isImage = false;
        switch (resultType)
        {
            // Both image hit types wire up the image actions and the new-tab entry and hide the
            // link-only entries.
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                url = address;
                view = content.findViewById(R.id.open_image);
                view.setOnClickListener(this);
                view = content.findViewById(R.id.menu_open);
                view.setOnClickListener(this);
                view = content.findViewById(R.id.menu_save_image);
                view.setOnClickListener(this);
                view = content.findViewById(R.id.menu_share_image);
                view.setOnClickListener(this);
                openImage.setVisibility(View.VISIBLE);
                saveImage.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.VISIBLE);
                copyLink.setVisibility(View.GONE);
                shareLink.setVisibility(View.GONE);
                blnShow = true;
                isImage = true;
                break;

            // A plain link wires up the new-tab, copy and share-link entries and hides the image
            // actions.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                url = address;
                view = content.findViewById(R.id.menu_open);
                view.setOnClickListener(this);
                view = content.findViewById(R.id.menu_copy);
                view.setOnClickListener(this);
                view = content.findViewById(R.id.menu_share);
                view.setOnClickListener(this);
                openImage.setVisibility(View.GONE);
                saveImage.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                copyLink.setVisibility(View.VISIBLE);
                shareLink.setVisibility(View.VISIBLE);
                blnShow = true;
                break;
        }
        if (!blnShow) {
            return false;
        }
        if (popup.isShowing())
            popup.update();
        else
        {
            // The listener's onSaveImage runs each time a new popup is about to be shown.
            if (listener != null) {
                listener.onSaveImage();
            }
            content.measure(0, 0);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
                // Any exception from showAtLocation is swallowed, so the stats event below is
                // still logged and the method still returns true.
                try
                {
                    popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
                catch (Exception ignored)
                {
                }
            if (isImage) {
                StatsReporter2.logNameOnly("long_press_image");
            } else {
                StatsReporter2.logNameOnly("long_press_link");
            }
        }
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        // Dismissing first closes the menu for every action and also fires onMenuDismissed through
        // DismissListener.
        if (popup != null) {
            popup.dismiss();
        }
        switch (view.getId()) {
            case R.id.open_image:
                if (isImage) {
                    StatsReporter2.logActionSource("long_press_image", "view_image");
                }
                UrlActions.openInput(appContext, url);
                break;
            case R.id.menu_open:
                UrlActions.openNewTab(url, false);
                if (listener != null) {
                    listener.onOpenInNewTab();
                }
                StatsReporter2.logActionSource("new_tab", isImage ? "long_press_image" : "long_press_linnk");
                StatsReporter2.logActionSource(isImage ? "long_press_image" : "long_press_link", "open_in_new_tab");
                break;
            case R.id.menu_save_image:
                StatsReporter2.logActionSource("long_press_image", "save_image");
                String downloadMessage = activity.getString(R.string.download_dialog_des_new);
                // Without write-storage permission, the save runs only after the user grants it. A
                // denial drops the save, and the return skips the immediate save below.
                if (!PermissionUtils.hasWriteStoragePermission(appContext)) {
                    PermissionUtils.requestWriteStoragePermission(appContext, downloadMessage, new PermissionCallback() {
                        @Override
                        public final void onGranted(String[] permissions) {
                            saveImage();
                        }

                        @Override
                        public final void onDenied(String[] permissions) {
                        }
                    });
                    return;
                }
                saveImage();
                break;
            case R.id.menu_share_image:
                StatsReporter2.logActionSource("long_press_image", "share_image");
                ShareHelper.shareApp(activity, url);
                break;
            case R.id.menu_share:
                ShareHelper.shareApp(activity, url);
                StatsReporter2.logActionSource("web_share", isImage ? "long_press_image" : "long_press_linnk");
                StatsReporter2.logActionSource("long_press_link", "share_link");
                break;
            case R.id.menu_copy:
                ClipboardManager manager =
                        (ClipboardManager) appContext.getSystemService("clipboard");
                if (manager != null) {
                    ClipData data = ClipData.newPlainText("url", url);
                    manager.setPrimaryClip(data);
                    AppUtils.showToast(appContext, appContext.getText(R.string.draledor_toast_link_copied), Toast.LENGTH_SHORT);
                }
                // The copy event is logged even when the clipboard service is unavailable and
                // nothing was copied.
                StatsReporter2.logActionSource("long_press_link", "copy_link");
                break;
        }
    }

    /**
     * Saves the image at url, the address stored by the last showMenu call.
     */
    private void saveImage() {
        String folderPaths = DownloadFileUtils.getDownloadFilePath();

        boolean isExternal =
                ((Boolean) UiPrefs.getBoolean("download_is_download_path_external",
                        false)).booleanValue();
        // When the external-path preference is on but external storage is not mounted, the folder
        // switches to StoragePaths.getDownloadDirectory().
        if ((isExternal) &&
                (!StoragePaths.isExternalStorageMounted(appContext))){
            folderPaths = StoragePaths.getDownloadDirectory();
        }

        // 10485760 bytes = 10 × 1024 × 1024, so 10 MiB must be free in folderPaths or nothing is
        // saved.
        long size = 10485760L;

        if (!DownloadUtils.hasEnoughSpace(activity, folderPaths, size)) {
            return;
        }
        // base64 压缩格式的文件，单独处理
        if (url.startsWith("data:") && url.length() > 22) {

            // The MIME type is the text between "data:" and the first ';'. A URI without ';' ends
            // the MIME type at the first ',' or, failing that, at the end of the URI.
            int mimeEnd = url.indexOf(";");
            if (mimeEnd < 0) {
                mimeEnd = url.indexOf(",");
            }
            if (mimeEnd < 0) {
                mimeEnd = url.length();
            }
            // For data:image/png;base64,… the first ';' is at index 14, so mime = substring(5, 14)
            // = "image/png".
            String mime = url.substring("data:".length(), mimeEnd);
            String extension = DownloadFileUtils.getExtensionFromMime(mime);
            // Names the file after the current time in milliseconds plus the extension mapped from
            // the MIME type, for example a name ending in .png for image/png.
            String savedFileName = System.currentTimeMillis() + "." + extension;
            // 保存后的文件名
            String savedFilePath = DownloadFileUtils.getDownloadFilePath() + File.separator + savedFileName;
            Bitmap resultBitmap = DownloadFileUtils.decodeBase64Bitmap(url.substring(22));
            // On success the new file is recorded in DownloadDatabase; on failure a toast is
            // shown.
            if (DownloadFileUtils.saveBitmapAsJpeg(resultBitmap, savedFilePath)) {
                DownloadDatabase.getInstance(appContext).insert(new File(savedFilePath));
            } else {
                // 提示
                AppUtils.showToast(appContext,
                        appContext.getText(R.string.draledor_toast_save_download_image_fail),
                        Toast.LENGTH_SHORT);
            }
            // data: URIs never reach the download task below.
            return;
        }

        // With empty content-disposition and MIME hints, the file name is guessed from the URL
        // alone.
        String fileName = URLUtil.guessFileName(url, "", "");

        String mimeType = null;
        // 检测文件扩展名
        if (fileName != null && DownloadFileUtils.isImage(fileName)) {
            mimeType = DownloadFileUtils.getMimeType(fileName);
        }
        // jpg
        if (mimeType == null) {
            // A name that does not look like an image is guessed again with image/jpeg as the MIME
            // hint, and the download is typed image/jpeg.
            fileName = URLUtil.guessFileName(url, "", "image/jpeg");
            mimeType = "image/jpeg";
        }

        DownloadTask downloadTask = new DownloadTask(appContext, url, mimeType,
                UserAgentProvider.getDefaultUserAgent(), null, fileName, 0L, folderPaths, url, "");
        downloadTask.networkType = -1;
        DownloadStarter starter = new DownloadStarter(activity, true);
        // The starter gets the task before checkNetworkAndDownload is called.
        starter.downloadTask = downloadTask;
        starter.checkNetworkAndDownload();
    }

    /**
     * onSaveImage fires just before a new popup is shown, onMenuDismissed on each dismissal
     * through DismissListener, and onOpenInNewTab after the stored URL is opened in a new tab.
     */
    public interface MenuListener {
        void onSaveImage();

        void onMenuDismissed();

        void onOpenInNewTab();
    }
}
