/*
 * Static crash facade: init stores the app, config and collector list and chains a default
 * uncaught-exception handler. On a crash, any collector can veto through intercept; otherwise
 * collect fills a fresh per-crash store, and saveReport zips it into the crash directory.
 * askToUpload and report depend on init having set the config first, and both return quietly
 * without it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import hera.store.CrashReportStore;
import hera.util.HeraUtils.UploadType;
import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraCrashConfig;
import org.zalronor.crash.upload.UploadInfo;

/**
 * Installs the crash handler. An uncaught exception runs the collectors into a CrashReportStore
 * whose zip is saved in the crash directory; the launcher activity of the next start asks the user
 * to send the saved reports. A reported (caught) exception is uploaded at once as a silent report.
 */
public final class CrashReporter {
    /**
     * Set only by init and read by the handler, collect and report.
     */
    private static Application application;
    private static HeraCrashConfig config;
    private static List<BaseCollector> collectors;

    /** The crash handler is not installed in a process whose name is unknown. */
    public static boolean isSkipped(String processName) {
        return TextUtils.isEmpty(processName);
    }

    public static void init(Application app, HeraCrashConfig cfg, List<BaseCollector> list) {
        application = app;
        config = cfg;
        collectors = list;
        // The handler that was in place before init is kept so a crash still reaches it after the
        // report is saved.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // One SKIP from any collector's intercept drops the report and also bypasses the
                // previous handler and the process kill; an intercept that throws counts as not
                // skipping.
                for (BaseCollector collector : collectors) {
                    try {
                        if (collector.intercept(thread, throwable) == BaseCollector.InterceptorResult.SKIP) {
                            return;
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Saving is best-effort: a failure here must not stop the crash from reaching the
                // previous handler.
                try {
                    saveReport(throwable);
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    // With no earlier handler, the process is killed so it does not keep running
                    // after an uncaught exception.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /** The launcher activity of a start that finds saved reports asks the user to send them. */
    public static void askToUpload(Activity activity) {
        // Prompts only when the crash directory holds a saved zip or a log file; the dialog's
        // parameters carry no store.
        if (config != null && (!CrashFileManager.listZipFiles(activity).isEmpty() || !CrashFileManager.listLogFiles(activity).isEmpty())) {
            UploadDialogFragment.showUploadDialog(activity, uploadInfo(null));
        }
    }

    /** Uploads a caught exception as a silent report, off the calling thread. */
    public static void report(final Throwable throwable) {
        if (config == null) {
            return;
        }
        // Collecting and uploading run on a new named thread so the caller is not blocked; each
        // call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReportStore store = collect(throwable);
                new CrashUploader(application, new UploadInfo(uploadInfo(store), UploadType.SILENT)).uploadCrashes();
            }
        }, "hera-report").start();
    }

    /** The upload parameters: the app passes its name and version as the config's first two values. */
    static UploadInfo uploadInfo(CrashReportStore store) {
        UploadInfo info = new UploadInfo();
        info.store = store;
        info.product = config.appKey;
        info.label = config.appKey;
        info.version = config.reportUrl;
        info.channel = config.getChannel();
        info.deviceId = config.getClientId();
        info.reportHost = config.getCountry();
        info.processName = config.getProcessName();
        info.crashType = "java";
        return info;
    }

    private static CrashReportStore collect(Throwable throwable) {
        // Each report gets its own directory named appKey_millis, e.g. app_1000 for appKey "app"
        // at 1000 ms, so reports from different milliseconds never share a directory.
        File dir = new File(CrashPaths.getCrashDir(application), config.appKey + "_" + System.currentTimeMillis());
        CrashReportStore store = new CrashReportStore(dir, throwable);
        // A collector that throws is skipped so the remaining collectors still write their values.
        for (BaseCollector collector : collectors) {
            try {
                collector.collect(store, throwable);
            } catch (Throwable ignored) {
            }
        }
        return store;
    }

    static File saveReport(Throwable throwable) {
        CrashReportStore store = collect(throwable);
        // The zip sits beside the work directory and takes its name, e.g. app_1000.zip.
        File zip = new File(CrashPaths.getCrashDir(application), store.getDirectory().getName() + ".zip");
        CrashFileManager.writeReport(application, store, zip);
        // The work directory is cleared after writing, so only the zip remains for the next start
        // to find.
        store.clearDirectory();
        return zip;
    }
}
