/*
 * Saves the page shown in a WebView to the saved-page folder and reopens saved pages. Above API 18
 * saveWebPage lets WebView.saveWebArchive write an .mht file directly. On older levels the archive
 * is written under a .html name and then converted in a TaskExecutor task by MhtmlExtractor, which
 * writes the HTML page to that same path plus a name_files resource folder. onSaveFinished reports
 * each outcome with a toast on the main thread and hands successful ArchiveTasks to
 * DownloadRecordManager's handler. The static lastSaveTime and lastSaveUrl hold the previous
 * request for duplicate suppression and are only touched under the class lock.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.draledor.browser.app.SuperBrowserApplication;

import java.io.File;
import java.io.FileInputStream;

public final class WebArchiveSaver {
    /**
     * Time and title of the last save request; on older levels a repeat of the same title within
     * 20000 ms is rejected.
     */
    private static long lastSaveTime;
    private static String lastSaveUrl;

    /**
     * Returns the name of the loaded file, or null when there is no saved-page folder, no WebView,
     * or the derived .html file does not exist.
     */
    public static synchronized String openSavedPage(WebView webView, String name, String url) {
        String loadedName = null;
        synchronized (WebArchiveSaver.class) {
            String dir = DownloadFileUtils.getSavedPageDir(SuperBrowserApplication.appContext);
            if (dir == null) {
                Context appContext = SuperBrowserApplication.appContext;
                AppUtils.showToast(appContext,
                        appContext.getString(R.string.text_save_non_enough_space), 0);
            } else if (webView != null) {
                // Files are loaded by path when MHTML is supported or no original url is known;
                // the name then has its last four characters replaced, e.g. "/p/news.mht" becomes
                // "/p/news.html", and is returned only if that file exists, though loading has
                // already happened.
                if (supportsMhtml() || url == null || url.isEmpty()) {
                    webView.loadUrl("file://" + File.separator + name);
                    name = name.substring(0, name.length() - 4) + ".html";
                    if (new File(name).exists()) {
                        loadedName = name;
                    }
                } else {
                    // Otherwise the file is read as a string and loaded with the original url as
                    // base, so relative references resolve against that site.
                    webView.loadDataWithBaseURL(url, DownloadFileUtils.readFileAsString(name),
                            "text/html", "utf-8", url);
                    loadedName = name;
                }
            }
        }
        return loadedName;
    }

    static final void showResultToast(boolean success) {
        Context appContext = SuperBrowserApplication.appContext;
        AppUtils.showToast(appContext, appContext.getString(success ? 2131296392 : 2131296621), 0);
    }

    /**
     * Returns at once; the outcome arrives later through the saveWebArchive callback and
     * onSaveFinished, and any exception while starting the save shows the failure toast.
     */
    public static synchronized void saveWebPage(Context context, WebView webView, String url,
            byte[] iconBytes, String title, String filename) {
        boolean duplicated = true;
        synchronized (WebArchiveSaver.class) {
            try {
                // When hasEnoughSpace refuses, the method returns without any toast.
                if (DownloadUtils.hasEnoughSpace(context,
                        DownloadFileUtils.getDownloadDirectory(), 10485760L)) {
                    String dir = DownloadFileUtils.getSavedPageDir(SuperBrowserApplication.appContext);
                    if (dir == null) {
                        Context appContext = SuperBrowserApplication.appContext;
                        AppUtils.showToast(appContext,
                                appContext.getString(R.string.text_save_non_enough_space), 0);
                    } else {
                        long now = System.currentTimeMillis();
                        // Only older levels can reject a request: it is a duplicate when the same
                        // title was saved under 20000 ms ago. The time is updated even for
                        // rejected requests, so saves of one title at 0, 15000 and 30000 ms reject
                        // all but the first, each being 15000 ms after the one before.
                        if (supportsMhtml() || now - lastSaveTime >= 20000 || lastSaveUrl == null
                                || !lastSaveUrl.equals(title)) {
                            duplicated = false;
                        }
                        lastSaveUrl = title;
                        lastSaveTime = now;
                        if (duplicated) {
                            Context appContext = SuperBrowserApplication.appContext;
                            AppUtils.showToast(appContext,
                                    appContext.getString(R.string.save_duplicated_mht_file_tips), 0);
                        } else {
                            // The name gets .mht when MHTML is supported, else .html, and on older
                            // levels the converted page later replaces the archive at that path.
                            final ArchiveTask task = new ArchiveTask(url, dir,
                                    filename + (supportsMhtml() ? ".mht" : ".html"), iconBytes,
                                    title, now);

                            // With autoname false the given path is the exact target; the callback
                            // gets the saved path, or null on failure.
                            webView.saveWebArchive(
                                    task.dir + File.separator + task.name, false,
                                    new ValueCallback<String>() {
                                        @Override
                                        public final void onReceiveValue(String path) {
                                            // Runs as the WebView callback, so results here are
                                            // reported with onMainThread true.
                                            if (path == null || path.isEmpty()) {
                                                onSaveFinished(false, task, true);
                                                return;
                                            }

                                            if (supportsMhtml()) {
                                                onSaveFinished(true, task, true);
                                                return;
                                            }

                                            // older WebViews save an XML archive; convert it to html in the background
                                            Context appContext = SuperBrowserApplication.appContext;
                                            AppUtils.showToast(appContext,
                                                    appContext.getString(R.string.save_duplicated_mht_file_tips), 0);

                                            // Parsing and file writes run off the main thread, so
                                            // results from this task are reported with
                                            // onMainThread false.
                                            TaskExecutor.getInstance().execute(new Runnable() {

                                                @Override
                                                public void
                                                        run() {
                                                    MhtmlExtractor extractor = new MhtmlExtractor();
                                                    FileInputStream fileIn = null;
                                                    try {
                                                        String fullPath = task.dir + File.separator + task.name;
                                                        fileIn = new FileInputStream(fullPath);
                                                        if (extractor.parseArchive(fileIn,
                                                                task.url, task.dir, task.name)) {
                                                            onSaveFinished(true, task, false);
                                                        } else {
                                                            onSaveFinished(false, task, false);
                                                        }
                                                    } catch (Exception e) {
                                                        onSaveFinished(false, task, false);
                                                    } finally {
                                                        // The archive stream is closed only after
                                                        // parseArchive has finished writing.
                                                        IoUtils.close(fileIn);
                                                    }
                                                }
                                            });
                                            return;

                                        }
                                    });
                        }
                    }
                }
            } catch (Exception e2) {
                showResultToast(false);
            }
        }
    }

    /**
     * Above API 18 the WebView writes MHTML itself; level 18 and below take the conversion path.
     */
    static boolean supportsMhtml() {
        return Build.VERSION.SDK_INT > 18;
    }

    /**
     * onMainThread decides whether toasts are shown directly or posted to the main Looper.
     */
    static void onSaveFinished(boolean success, ArchiveTask task, boolean onMainThread) {
        if (success) {
            if (onMainThread) {
                showResultToast(true);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showResultToast(true);
                    }
                });
            }
            // pass the saved page on to the record manager
            DownloadRecordManager recordManager = DownloadRecordManager.getInstance();
            if (recordManager.handler != null) {
                // Message what 5 carries the task and is dropped when the manager's handler is
                // null.
                recordManager.handler.sendMessage(recordManager.handler.obtainMessage(5, task));
            }
            return;
        }
        // A failure reported on the main thread only toasts; the file is deleted only on the
        // background failure path below.
        if (onMainThread) {
            showResultToast(false);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showResultToast(false);
            }
        });
        // Removes the archive that could not be converted, so it does not stay in the saved-page
        // folder.
        File file = new File(task.dir + File.separator + task.name);
        if (file.exists()) {
            file.delete();
        }
    }
}
