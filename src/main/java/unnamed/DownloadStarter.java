/*
 * Takes a download the page asked for and walks it through a chain of checks before handing it to
 * DownloadRepository. startDownload drops repeated requests, resolves a file name and builds the
 * DownloadTask kept in the downloadTask field. It then either continues at once or shows a
 * DownloadConfirmDialog whose buttons continue the chain. checkNetworkAndDownload asks about
 * mobile data when needed, requestStoragePermission obtains write access, and startDownloadTask
 * builds the RequestBuilder with destination, headers and network rules. insertOrShowExisting then
 * inserts the request, or shows DownloadExistsDialog when the URL is already recorded; every step
 * reads and writes the shared downloadTask, so a new startDownload replaces the task that open
 * dialogs act on.
 */
package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;

public final class DownloadStarter {
    Context context;
    Activity activity;
    public DownloadTask downloadTask;
    /**
     * When false, startDownload skips the confirmation dialog and goes straight to the network
     * check.
     */
    private boolean showDialog;
    /**
     * This and lastContentLength remember the previous request so startDownload can drop a repeat;
     * both are overwritten on every call, including calls that are dropped.
     */
    private long lastRequestTime = 0;
    private long lastContentLength = 0;
    /**
     * Each confirmation dialog created by startDownload is added here.
     */
    public List<DownloadConfirmDialog> dialogs;
    /**
     * Assigned in startDownloadTask and read by insertOrShowExisting, so insertOrShowExisting
     * relies on startDownloadTask having run first.
     */
    private DownloadRepository downloadManager;

    public DownloadStarter(@NonNull Activity activity, boolean showDialog) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
        dialogs = new ArrayList<>();
        this.showDialog = showDialog;
    }

    public final void startDownload(String url, String fileName, String userAgent, String contentDisposition,
                                    String mimeType, long contentLength, String referer, String title) {
        final long currentTime = System.currentTimeMillis();
        // the same download requested again within two seconds is ignored
        final boolean repeat = (contentLength == lastContentLength) && (currentTime - lastRequestTime < 2000);
        // Only content length and time are compared, not the URL, so two different files of equal
        // length count as a repeat. Example: length 1000 at 5000 ms and again at 6500 ms gives
        // 1500 < 2000 and returns. Because the stored values are updated before returning, repeats
        // arriving every 1.5 s keep being dropped.
        lastContentLength = contentLength;
        lastRequestTime = currentTime;
        if (repeat) {
            return;
        }
        String name;
        // Without a given name, one is taken from the URL, content disposition and MIME type, or
        // else from the text after the URL's last slash. It is then percent-decoded and cut after
        // any slash that decoding produced; for example, the fallback "a%2Fb.mp4" decodes to
        // "a/b.mp4" and is cut to "b.mp4" before sanitizing.
        if (TextUtils.isEmpty(fileName)) {
            name = DownloadFileUtils.resolveFileName(url, contentDisposition, mimeType);
            if (name == null) {
                name = url.substring(url.lastIndexOf("/") + 1);
            }
            name = Uri.decode(name);
            name = DownloadFileUtils.sanitizeFileName(name.substring(name.lastIndexOf('/') + 1));
        } else {
            name = fileName;
        }
        // For a referer host matching the names below, a URL whose host contains the configured
        // string shows a toast and returns without creating a task.
        if (!TextUtils.isEmpty(referer)) {
            String host = Uri.parse(referer).getHost();
            if (!TextUtils.isEmpty(url) && "m.youtube.com".equals(host) ||
                    "www.youtube.com".equals(host)) {
                String path = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(path) && path.contains
                        (ConfigStrings.getString("EHPefW", "googlevideo.com"))) {
                    AppUtils.showToast(context, activity.getString(2131296459));
                    return;
                }
            }
        }
        // The task is stored in the field before any dialog appears, because the listeners and
        // later steps read it from there rather than from a local.
        downloadTask = new DownloadTask(context, url, mimeType, userAgent, contentDisposition, name, contentLength,
                DownloadFileUtils.getDownloadFilePath(), referer, title);
        if (downloadTask == null) {
            return;
        }
        if (!showDialog) {
            checkNetworkAndDownload();
        } else {
            final DownloadConfirmDialog confirmDialog = new DownloadConfirmDialog(activity);
            if (dialogs != null) {
                dialogs.add(confirmDialog);
            }
            // These flags decide below whether the dialog offers a play button.
            boolean audio = DownloadFileUtils.isAudio(downloadTask.fileName);
            boolean video = DownloadFileUtils.isVideo(downloadTask.fileName);
            String format;
            // The size line shows the formatted byte count when the length is known; zero or a
            // negative length shows a fixed resource string instead.
            if (downloadTask.fileSize > 0) {
                format = FileSizeFormatter.formatFileSize(downloadTask.fileSize);
            } else if (context != null) {
                format = activity.getString(2131296623);
            } else {
                format = "";
            }
            if (activity != null) {
                String resolveString = activity.getString(2131296422);
                String downloadFileName = downloadTask.fileName;
                String fileSize = activity.getString(2131296452);
                confirmDialog.messageView.setText(resolveString);
                confirmDialog.titleView.setText(downloadFileName);
                confirmDialog.extraView.setText(fileSize);
                confirmDialog.sizeView.setText(format);
                confirmDialog.sizeText = String.valueOf(format);
            }
            View.OnClickListener startListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The dialog's checkbox picks the save directory: checked uses
                    // getDownloadDirectory, unchecked the default download path. The possibly
                    // edited title text becomes the display name used as the request title.
                    if (confirmDialog.checked) {
                        downloadTask.saveDir = DownloadFileUtils.getDownloadDirectory();
                    } else if (context != null) {
                        downloadTask.saveDir = DownloadFileUtils.getDownloadFilePath();
                    }
                    downloadTask.displayName = (confirmDialog.titleView != null) ?
                            confirmDialog.titleView.getText().toString() : null;
                    // The listener reads the downloadTask field when clicked, so if another
                    // startDownload has replaced it meanwhile, this button continues the newer
                    // task.
                    checkNetworkAndDownload();
                    AppUtils.dismissDialogSafely(confirmDialog);
                    StatsReporter2.logNameSourceContainer("download_window_download",
                            TabManager.getInstance().getCurrentTab().getUrl2(), "normal_web",
                            downloadTask.mimeType,
                            NetworkUtils.getNetworkTypeName(context), "");
                }
            };
            confirmDialog.confirmText.setText(2131296437);
            confirmDialog.confirmButton.setOnClickListener(startListener);
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppUtils.dismissDialogSafely(confirmDialog);
                    StatsReporter2.logNameSourceContainer("download_window_close",
                            TabManager.getInstance().getCurrentTab().getUrl2(), "normal_web",
                            downloadTask.mimeType,
                            NetworkUtils.getNetworkTypeName(context), "");
                }
            };
            confirmDialog.cancelButton.setOnClickListener(cancelListener);
            // Only audio or video files get the neutral button, which plays the URL in the player
            // instead of downloading it; other files hide it (8 is View.GONE, 0 is View.VISIBLE).
            if (!audio && !video) {
                confirmDialog.setTitle(2131296437);
                confirmDialog.setNeutralVisibility(8);
            } else {
                confirmDialog.setTitle(2131296541);
                confirmDialog.setNeutralVisibility(0);
                View.OnClickListener playListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PlayerLocalVideoListActivity.startPlayback(
                                activity, downloadTask.url, downloadTask.displayName,
                                "web_url_play");
                        AppUtils.dismissDialogSafely(confirmDialog);
                    }
                };
                confirmDialog.neutralText.setText(2131296411);
                confirmDialog.neutralButton.setOnClickListener(playListener);
            }
            int cancelColor = confirmDialog.extraTextView.getResources().getColor(2131623980);
            confirmDialog.confirmText.setTextColor(cancelColor);
            int okColor = confirmDialog.extraTextView.getResources().getColor(2131624112);
            confirmDialog.confirmText.setTextColor(okColor);
            // The dialog is shown only after all listeners are attached; a stats event then
            // records that the window opened.
            AppUtils.showDialogSafely(confirmDialog);
            StatsReporter2.logDownloadWindow(TabManager.getInstance().getCurrentTab().getUrl2(),
                    "normal_web", downloadTask.mimeType,
                    NetworkUtils.getNetworkTypeName(context));
        }
    }

    /**
     * With no network info, on Wi-Fi, or when the user earlier chose "yes" on the mobile-data
     * warning, it goes straight to the permission step. On mobile data without that stored choice
     * a ConfirmDialog asks first: "no" limits the download to Wi-Fi, and "yes" allows any network
     * and stores the flag so the warning is not shown again.
     */
    public final void checkNetworkAndDownload() {
        if (downloadTask == null) {
            return;
        }
        NetworkInfo info = new NetworkChecker(context).getNetworkInfo();
        boolean shown = UiPrefs.getBoolean("download_showed_mobile_date_warn_dialog", false);
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI || shown) {
            if (shown) {
                // Only the stored-choice case lifts the limit; on Wi-Fi without it the task keeps
                // its constructor default of Wi-Fi only with mobileAllowed false.
                downloadTask.networkType = -1;
                downloadTask.mobileAllowed = true;
            }
            requestStoragePermission();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(2131296462);
        dialog.setNegativeTextColor(context.getResources().getColor(2131623980));
        dialog.setMessage(2131296438);
        dialog.setNegativeButton(2131296396, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                downloadTask.networkType = DownloadManager.Request.NETWORK_WIFI;
                downloadTask.mobileAllowed = false;
                requestStoragePermission();
                AppUtils.dismissDialogSafely(dialog);
                StatsReporter2.logNameType("download_non_wifi_dialog", "no");
            }
        });
        dialog.setPositiveButton(2131296412, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                downloadTask.networkType = -1;
                downloadTask.mobileAllowed = true;
                requestStoragePermission();
                AppUtils.dismissDialogSafely(dialog);
                UiPrefs.putBoolean("download_showed_mobile_date_warn_dialog", true);
                StatsReporter2.logNameType("download_non_wifi_dialog", "yes");
            }
        });
        AppUtils.showDialogSafely(dialog);
        StatsReporter2.logNameOnly("download_non_wifi_dialog");
    }

    /**
     * Both paths end in startDownloadTask(true); when permission is denied the callback does
     * nothing, so the download stops without a message.
     */
    public final void requestStoragePermission() {
        if (!PermissionUtils.hasWriteStoragePermission(context)) {
            PermissionUtils.requestWriteStoragePermission(context, activity.getString(2131296647),
                    new PermissionCallback() {
                        @Override
                        public final void onGranted(String[] strings) {
                            startDownloadTask(true);
                        }

                        @Override
                        public final void onDenied(String[] strings) {
                        }
                    });
            return;
        }
        startDownloadTask(true);
    }

    /**
     * Checks space, validates the URL and turns downloadTask into a RequestBuilder.
     * shouldShowHistory only affects the request's visibility, and each caller in this class
     * passes true.
     */
    public final void startDownloadTask(boolean shouldShowHistory) {
        if (downloadTask == null) {
            return;
        }
        // Returns with no message of its own when hasEnoughSpace reports too little room.
        if (!DownloadUtils.hasEnoughSpace(activity,
                downloadTask.saveDir, downloadTask.fileSize)) {
            return;
        }
        final String url = downloadTask.url;
        // Only URLs starting with "http" are accepted, which also covers https; other URLs show
        // the error toast.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            AppUtils.showToast(context, context.getText(2131296397), Toast.LENGTH_SHORT);
        } else {
            downloadManager = DownloadRepository.getInstance(context);
            final Uri uriString = Uri.parse(url);
            DownloadRepository.RequestBuilder request;
            try {
                request = new DownloadRepository.RequestBuilder(uriString);
            } catch (IllegalArgumentException e) {
                AppUtils.showToast(context, context.getText(2131296397),
                        Toast.LENGTH_SHORT);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                AppUtils.showToast(context, context.getText(2131296397),
                        Toast.LENGTH_SHORT);
                return;
            }
            String hint = downloadTask.mimeType;
            String fileName = downloadTask.fileName;
            final String userAgent = downloadTask.userAgent;
            // A known MIME type is copied to the request, and when the file name has no extension
            // the type's standard extension is appended and written back to the task; for example,
            // "clip" with "video/mp4" becomes "clip.mp4". With a null type the name is left for
            // the HEAD request to settle.
            if (hint != null) {
                request.mimeType = hint;
                String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(hint);
                String extension = DownloadFileUtils.getFileExtension(fileName);
                if (extension == null && type != null) {
                    fileName = fileName + "." + type;
                    downloadTask.fileName = fileName;
                }
            }
            try {
                // An unwritable save directory is swapped for the default download directory
                // before the destination is set; any exception in this step ends with the error
                // toast.
                if (!DownloadFileUtils.isDirectoryWritable(downloadTask.saveDir)) {
                    downloadTask.saveDir = DownloadFileUtils.getDownloadDirectory();
                }
                request.setDestination(downloadTask.saveDir, fileName);
                request.title = downloadTask.displayName;
            } catch (Exception e2) {
                AppUtils.showToast(context, context.getText(2131296397),
                        Toast.LENGTH_SHORT);
                return;
            }
            request.visibleInDownloadsUi = true;
            request.host = uriString.getHost();
            // The page's cookie for the URL and the referer are forwarded as headers, so the
            // download request carries the same session and origin as the page.
            final String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                request.addRequestHeader("cookie", cookie);
            }
            if (!TextUtils.isEmpty(downloadTask.referer)) {
                request.addRequestHeader("Referer", downloadTask.referer);
            }
            // Visibility 1 is used when history should be shown and the file is not an image;
            // images, and calls with false, get 2.
            if (shouldShowHistory && !DownloadFileUtils.isImage(downloadTask.fileName)) {
                request.visibility = 1;
            } else {
                request.visibility = 2;
            }
            request.allowedOverRoaming = true;
            // -1 from the network step means no restriction; otherwise it is the Wi-Fi constant
            // from DownloadManager.Request.
            request.allowedNetworkTypes = downloadTask.networkType;
            request.allowedOverMetered = downloadTask.mobileAllowed;
            request.totalBytes = downloadTask.fileSize;
            // This branch asks the server first and then checks for duplicates and inserts on the
            // main thread.
            if (hint == null) {
                // without a mime type, ask the server with a HEAD request first
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        DownloadRequest downloadRequest = new DownloadRequest(context, request,
                                url, cookie, userAgent,
                                downloadTask.saveDir, downloadTask.fileSize,
                                downloadTask.referer);
                        if (!NetworkUtils.isNetworkAvailable(downloadRequest.context)) {
                            AppUtils.showToast(downloadRequest.context,
                                    downloadRequest.context.getText(2131296397), Toast.LENGTH_SHORT);
                            return;
                        }
                        AndroidHttpClient client = AndroidHttpClient.newInstance(downloadRequest.userAgent);
                        HttpHead head = null;
                        String disposition = null;
                        String contentType = null;
                        try {
                            head = new HttpHead(downloadRequest.url);
                            if (downloadRequest.cookie != null && downloadRequest.cookie.length() > 0) {
                                head.addHeader("Cookie", downloadRequest.cookie);
                            }
                            HttpResponse response = client.execute(head);
                            // Headers are read only from a 200 response, and anything after the
                            // first semicolon of Content-Type is dropped, so "video/mp4;
                            // charset=x" becomes "video/mp4". Any other outcome leaves contentType
                            // null and keeps the destination set earlier.
                            if (response.getStatusLine().getStatusCode() == 200) {
                                Header typeHeader = response.getFirstHeader("Content-Type");
                                if (typeHeader != null) {
                                    contentType = typeHeader.getValue();
                                    int semicolon = contentType.indexOf(';');
                                    if (semicolon != -1) {
                                        contentType = contentType.substring(0, semicolon);
                                    }
                                }
                                Header dispositionHeader = response.getFirstHeader("Content-Disposition");
                                if (dispositionHeader != null) {
                                    disposition = dispositionHeader.getValue();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            if (head != null) {
                                head.abort();
                            }
                        } catch (IOException e) {
                            head.abort();
                        } finally {
                            // Closing in finally releases the client whether the request succeeded
                            // or threw.
                            client.close();
                        }
                        // The generic types text/plain and application/octet-stream are replaced
                        // by a type guessed from the URL's extension, when one exists. The file
                        // name is then guessed from the URL, disposition and type, and the
                        // destination is reset in the same directory.
                        if (contentType != null) {
                            if (contentType.equalsIgnoreCase("text/plain")
                                    || contentType.equalsIgnoreCase("application/octet-stream")) {
                                String mimeTypeFromExtension = MimeTypeMap.getSingleton()
                                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadRequest.url));
                                if (mimeTypeFromExtension != null) {
                                    downloadRequest.request.mimeType = mimeTypeFromExtension;
                                }
                            }
                            String guessedName = URLUtil.guessFileName(downloadRequest.url, disposition, contentType);
                            downloadRequest.request.setDestination(downloadRequest.saveDir, guessedName);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                insertOrShowExisting(request);
                            }
                        });
                    }
                });
                // Returning here keeps the request from being inserted twice, once now and once
                // from the posted runnable.
                return;
            }
            insertOrShowExisting(request);
        }
    }

    /**
     * A lookup exception is swallowed and treated as no match, so the download is inserted. A
     * match shows DownloadExistsDialog with the request and task instead. After an insert, the
     * returned id is stored on the task, a toast confirms, and an EventBus event built with
     * retryCount 15 is posted.
     */
    final void insertOrShowExisting(DownloadRepository.RequestBuilder request) {
        {
            List<VidDownloadInfo> infos = null;
            try {
                infos = downloadManager.findByUrl(downloadTask.url);
            } catch (Exception e3) {
            }
            if (infos != null && infos.size() > 0) {
                AppUtils.showDialogSafely(new DownloadExistsDialog(activity, request, downloadTask));
            } else {
                long downloadId = downloadManager.insert(request);
                downloadTask.downloadId = downloadId;
                AppUtils.showToast(context, context.getText(2131296616),
                        Toast.LENGTH_SHORT);
                org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 15;
                eventBus.post(builder.build());
            }
        }
    }
}
