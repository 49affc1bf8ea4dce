/*
 * The application is set up once per process. attachBaseContext installs multidex and sends shared
 * preferences through a manager running on its own handler thread. onCreate then configures crash
 * reporting and cloud-config listeners for every process the crash reporter does not skip, and
 * branches on the process name. The main process gets the news feed, downloader, databases,
 * prefetch and event bus; ":core" gets rule updates and a downloader that opens the installer for
 * finished packages; ":sub" gets only analytics and cookies. Every process ends by wiring the
 * deep-link router.
 */
package com.draledor.browser.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.service.newsfeed.params.IIntegration;
import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.common.sp.MockedSharedPreferencesManager;
import com.draledor.browser.homepage.HomeMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraCrashConfig;
import org.zalronor.crash.HeraStore;

import com.draledor.browser.R;

import unnamed.AnalyticsHub;
import unnamed.AnalyticsRegistry;
import unnamed.ActivityLifecycleTracker;
import unnamed.AppVersionStore;
import unnamed.BackgroundInitializer;
import unnamed.ChainProvider;
import unnamed.BackgroundInitTask;
import unnamed.CloudManager;
import unnamed.CloudSyncUrls;
import unnamed.ConfigHolder;
import unnamed.ConfigStrings;
import unnamed.CrashCallback;
import unnamed.CrashLogSink;
import unnamed.CrashReporter;
import unnamed.DaoManager;
import unnamed.DeepLinkResultListener;
import unnamed.DeepLinks;
import unnamed.OpenFacebookAction;
import unnamed.TwitterPageAction;
import unnamed.DefaultBrowserHelper;
import unnamed.DownloadConfig;
import unnamed.DownloadListenerAdapter;
import unnamed.DownloadNotifier;
import unnamed.DownloadRepository;
import unnamed.DownloadRequestFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import unnamed.EventBusIndex;
import unnamed.LinkRoute;
import unnamed.LinkRouteHandler;
import unnamed.LocaleHelper;
import unnamed.LocaleUtils2;
import unnamed.MemoryTrimmer;
import unnamed.MopubInitQueue;
import unnamed.MpPropertyStore;
import unnamed.NewsDatabaseManager;
import unnamed.ContentConfig;
import unnamed.NotificationHelper2;
import unnamed.PrefetchCallback;
import unnamed.PrefetchConfig;
import unnamed.ProcessNameUtils;
import unnamed.ProductStats;
import unnamed.RegSuccessReceiver;
import unnamed.RuleUpdater;
import unnamed.SearchConfig;
import unnamed.ServerConfig;
import unnamed.SessionStarter;
import unnamed.StartupHelper;
import unnamed.StatsReporter2;
import unnamed.TaskExecutor;
import unnamed.Tracker;
import unnamed.Tracking;
import unnamed.TopSitesManager;
import unnamed.UiPrefsStore;

public class SuperBrowserApplication extends Application implements MockedSharedPreferencesManager.Callback {
    /**
     * Ends up as the locale-wrapped application context, which anonymous callbacks here and
     * elsewhere read; it is null until onCreate has run.
     */
    public static Context appContext;
    /**
     * Created lazily by the download request factory on the first request and reused for every
     * later notification.
     */
    private DownloadNotifier downloader;

    @Override // com.draledor.browser.common.sp.MockedSharedPreferencesManager.Callback
    public final SharedPreferences getSuperSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Secondary dex files must be installed before any class in them is loaded, so this runs
        // first after the base context is attached.
        MultiDex.install(context);
        // The thread is started before getLooper is called, because a HandlerThread that is not
        // yet alive returns a null looper.
        HandlerThread thread = new HandlerThread("HandlerThreadUtil");
        thread.start();
        MockedSharedPreferencesManager.init(thread.getLooper(), this);
        AppVersionStore.init(this, "1.2.0.1020", "com.draledor.browser:core");
        AnalyticsRegistry.init(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The plain application context is replaced at once by the locale-wrapped one, which is
        // what every later read of appContext sees.
        appContext = LocaleHelper.wrapContext(getApplicationContext());
        String curProcessName = ProcessNameUtils.getProcessName();
        // All remaining setup runs only here, including the per-process branches and deep-link
        // routing, so a skipped process gets none of it.
        if (!CrashReporter.isSkipped(curProcessName)) {
            final HeraCrashConfig config = new HeraCrashConfig(this, appContext.getString(R.string.app_name), "1.2.0.1020") {
                @Override // org.zalronor.crash.HeraCrashConfig
                public final String createAppName() {
                    // Picks one of two config keys on each call from the parity of the current
                    // time: an even millisecond count gives "crash.upload.url1" (0 + 1), and an
                    // odd one gives "crash.upload.url2".
                    return BackgroundInitializer.getInstance(SuperBrowserApplication.appContext).getString("crash.upload.url" + ((System.currentTimeMillis() % 2) + 1));
                }

                @Override // org.zalronor.crash.HeraCrashConfig
                public final String getChannel() {
                    return AppVersionStore.getChannelId();
                }

                @Override // org.zalronor.crash.HeraCrashConfig
                public final String getClientId() {
                    return AppVersionStore.getClientId();
                }

                @Override // org.zalronor.crash.HeraCrashConfig
                public final CrashLogSink createConfig() {
                    return new CrashLogSink() {
                        @Override
                        public final void onEvent(int i, String name, Bundle bundle) {
                            // The tracker is created from the first event's name and then reused
                            // for every later event, whatever name that event carries.
                            if (StatsReporter2.tracker == null) {
                                StatsReporter2.tracker = Tracker.create(name);
                            }
                            StatsReporter2.tracker.log(i, bundle);
                        }
                    };
                }

                @Override // org.zalronor.crash.HeraCrashConfig
                public final String getProcessName() {
                    return ProcessNameUtils.getProcessName();
                }
            };
            config.defaultCollector.callback = new CrashCallback() {
            };
            config.collectors.add(new BaseCollector() {
                @Override // org.zalronor.crash.BaseCollector
                public final InterceptorResult intercept(Thread thread, Throwable throwable) {
                    String msg;
                    // An exception is logged, reported and skipped only when it is thrown off the
                    // main thread, its message contains "Results have already been set", and the
                    // thread's top stack frame is in Google Play services code; every other
                    // exception continues to normal crash handling.
                    if (Looper.myLooper() != Looper.getMainLooper() && (msg = throwable.getMessage()) != null && msg.contains("Results have already been set")) {
                        StackTraceElement[] thrds = thread.getStackTrace();
                        if (thrds.length > 0 && thrds[0].toString().contains("com.google.android.gms")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "bug_results_has_set");
                            StatsReporter2.logWithId(67247477, bundle);
                            CrashReporter.report(throwable);
                            return InterceptorResult.SKIP;
                        }
                        return InterceptorResult.CONTINUE;
                    }
                    return InterceptorResult.CONTINUE;
                }

                @Override // org.zalronor.crash.BaseCollector
                public final void collect(HeraStore heraStore, Throwable throwable) {
                }
            });
            // The collectors are built after the interceptor above has been added, so the list
            // passed to the reporter includes it.
            CrashReporter.init(this, config, config.buildCollectors());
            if (curProcessName.equals(getPackageName() + ":core")) {
                // The config syncs in this process: when it names the ad-block rules URL, the rules
                // file is downloaded if it is missing or older than the configured version.
                final RuleUpdater ruleUpdater = RuleUpdater.getInstance(appContext);
                ConfigStrings.Tracker.addListener(new ConfigStrings.ResultCallback() {
                    @Override
                    public final void onResult(String key) {
                        // The download is requested by posting message 2 to the updater's handler,
                        // so the work runs on that handler's thread instead of inside this
                        // callback.
                        if (!new File(getFilesDir(), "adb.txt").exists() || RuleUpdater.isRuleFileOutdated()) {
                            ruleUpdater.handler.sendEmptyMessage(2);
                        }
                    }
                }, "LHALyg1");
            }
            ConfigStrings.setUrlProvider(new CloudSyncUrls() {
                @Override
                public final String getAttrSyncUrl() {
                    String url = BackgroundInitializer.getInstance(SuperBrowserApplication.appContext).getString("attr_sync_url");
                    // An empty or null configured value falls back to a built-in default endpoint;
                    // getFileSyncUrl below follows the same rule.
                    return TextUtils.isEmpty(url) ? "https://u.browser-service.example/v6/c/u" : url;
                }

                @Override
                public final String getFileSyncUrl() {
                    String url = BackgroundInitializer.getInstance(SuperBrowserApplication.appContext).getString("file_sync_url");
                    return TextUtils.isEmpty(url) ? "https://u.browser-service.example/v6/f/u" : url;
                }
            });
            CloudManager.registerFlaggedKeys(Arrays.copyOf(new String[]{"news_center"}, 1));
            ConfigStrings.Registry.setFileListener(null);
            ConfigStrings.OnLoaded onLoaded = new ConfigStrings.OnLoaded() {
                @Override
                public final void onLoaded() {
                    boolean enabled = true;
                    String currentProcess = ProcessNameUtils.getProcessName();
                    // Only the main process, whose name equals the package name, applies the
                    // search settings; a null context or any other process returns early.
                    if (SuperBrowserApplication.appContext == null || !SuperBrowserApplication.appContext.getPackageName().equals(currentProcess)) {
                        return;
                    }
                    SearchConfig cfg = SearchConfig.getInstance();
                    // Search is enabled only when the value is exactly 1, and a missing value
                    // defaults to 0, which disables it; limit and interval default to 10 and 6.
                    if (ConfigStrings.getInt("nHtZ91w", 0) != 1) {
                        enabled = false;
                    }
                    cfg.enabled = enabled;
                    cfg.limit = ConfigStrings.getInt("oPEhCDU", 10);
                    cfg.interval = ConfigStrings.getInt("RPZzgrA", 6);
                }
            };
            SystemClock.elapsedRealtime();
            CloudManager.registerListener(onLoaded, new String[0]);
            ConfigStrings.Registry.setFileListener(new ConfigStrings.FileChangeListener() {
                @Override
                public final void onFileChanged(String fileName) {
                    // Only in ":core" does a change to "cloud_config.prop" queue a
                    // BackgroundInitTask on the shared executor; other file names, and every other
                    // process, have no effect.
                    if ((SuperBrowserApplication.this.getPackageName() + ":core").equals(ProcessNameUtils.getProcessName())) {
                        if (!TextUtils.isEmpty(fileName) && "cloud_config.prop".equals(fileName)) {
                            TaskExecutor.getInstance().execute(new BackgroundInitTask());
                            return;
                        }
                        return;
                    }
                    SuperBrowserApplication.this.getPackageName().equals(ProcessNameUtils.getProcessName());
                }
            });
            Context context = getApplicationContext();
            MopubInitQueue.getInstance().enqueue(context, MpPropertyStore.getInstance(context).getPropertyOrEmpty("ho.ma.in.a.st"));
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker("com.draledor.browser.homepage.HomeMainActivity"));
            registerActivityLifecycleCallbacks(unnamed.ActivityRegistry.getInstance());
            // A failure in the startup helper is swallowed so that it cannot stop the rest of
            // onCreate.
            try {
                StartupHelper.start(context);
            } catch (Exception e) {
            }
            // ":core" and the main process both start analytics, tracking and the core service and
            // both set up the downloader, but only ":core" gets the install listener and
            // notification factory inside initDownloader.
            if (curProcessName.equals(getPackageName() + ":core")) {
                StatsReporter2.initAnalytics(this);
                initTracking();
                DefaultBrowserHelper.startCoreService(appContext, "");
                ProductStats.log("22350");
                initDownloader(curProcessName);
                ProductStats.log("22350");
            } else if (curProcessName.equals(getPackageName())) {
                StatsReporter2.initAnalytics(this);
                initTracking();
                DefaultBrowserHelper.startCoreService(appContext, "");
                ProductStats.log("22350");
                // The id is the current time in milliseconds cast to int, so only the low 32 bits
                // survive and the value can be negative.
                UiPrefsStore.putInt(appContext, "news_content", "news_param_session_id", (int) System.currentTimeMillis());
                // Each getter returns the cloud-configured string for its key, and falls back to a
                // built-in feed router URL when that key is unset.
                ConfigHolder.getInstance().config = new ServerConfig() {
                    @Override // unnamed.ServerConfig
                    public final String getServerHost() {
                        return ConfigStrings.getString("9GnmdSZ", String.format("http://feed.%s/router?method=news.list&protocol=dson", "browser-service.example"));
                    }

                    @Override // unnamed.ServerConfig
                    public final String getRequestUrl() {
                        return ConfigStrings.getString("WG5R3FP", String.format("http://feed.%s/router?method=channel.list&protocol=dson", "browser-service.example"));
                    }

                    @Override // unnamed.ServerConfig
                    public final String getSignKey() {
                        return ConfigStrings.getString("kP86zGs", String.format("http://feed.%s/router?method=user.feedback&protocol=dson", "browser-service.example"));
                    }
                };
                ContentConfig.Builder builder = new ContentConfig.Builder(appContext);
                builder.integration = new IIntegration() {
                    @Override // com.service.newsfeed.params.IIntegration
                    public final int getModuleId() {
                        return 1;
                    }

                    @Override // com.service.newsfeed.params.IIntegration
                    public final int getProductId() {
                        return 22230;
                    }

                    @Override // com.service.newsfeed.params.IIntegration
                    public final String getChannelId() {
                        return AppVersionStore.getChannelId();
                    }

                    @Override // com.service.newsfeed.params.IIntegration
                    public final String clientId() {
                        return AppVersionStore.getClientId();
                    }
                };
                // build is called only for its effect; its result is not kept here.
                builder.build();
                initDownloader(curProcessName);
                SessionStarter.initialize(this);
                CookieSyncManager.createInstance(this);
                // Both preference files are opened on the executor, so any first-load cost falls
                // off the startup thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        SuperBrowserApplication.appContext.getSharedPreferences("app_sp_ui", 0);
                        SuperBrowserApplication.appContext.getSharedPreferences("news_content", 0);
                    }
                });
                PrefetchConfig.Builder builder2 = PrefetchConfig.builder();
                builder2.count = 2;
                builder2.enabled = false;
                builder2.callback = new PrefetchCallback() {
                };
                builder2.start();
                // Creates both database manager singletons on the executor, so later getInstance
                // calls on the main thread find them already built.
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        DaoManager.getInstance(SuperBrowserApplication.appContext);
                        NewsDatabaseManager.getInstance(SuperBrowserApplication.appContext);
                    }
                });
                LocaleUtils2.init(this);
                TopSitesManager.getInstance(appContext);
                // Installing the default bus makes later EventBus.getDefault() calls return this
                // index-backed bus; it must happen before any code calls getDefault, and
                // installing a second time throws.
                EventBusBuilder eventBusBuilder = EventBus.builder();
                eventBusBuilder.addIndex(new EventBusIndex());
                eventBusBuilder.installDefaultEventBus();
            } else if (curProcessName.equals(getPackageName() + ":sub")) {
                StatsReporter2.initAnalytics(this);
                initTracking();
                CookieSyncManager.createInstance(this);
            }
            DeepLinkResultListener deepLinkResultListener = new DeepLinkResultListener();
            String[] shemeUrls = {"com.draledor.browser"};
            ChainProvider.prepare();
            if (ChainProvider.instance == null) {
                ChainProvider.scheme = "xapplink://com.draledor.browser";
                if ("xapplink://com.draledor.browser".startsWith("/") && !ChainProvider.scheme.contains("://")) {
                    throw new AssertionError("Prefix format error '" + ChainProvider.scheme + "', this is a bug!");
                }
                ChainProvider.instance = new AnalyticsHub(this, deepLinkResultListener, shemeUrls);
            }
            LinkRouteHandler linkRouteHandler = new LinkRouteHandler();
            ChainProvider.prepare();
            // The route handler is registered first, then the two interceptors in order, then the
            // scoped callback actions for the two social page paths.
            ChainProvider.instance.register(LinkRoute.class, linkRouteHandler);
            ChainProvider.instance.getRouter().addInterceptor(new DeepLinks.UrlParamSync());
            ChainProvider.instance.getRouter().addInterceptor(new DeepLinks.HomeRedirect());
            ChainProvider.instance.getRouter().addAction("/facebook_page", new DeepLinks.ScopedCallbackAction("/facebook_page", new OpenFacebookAction()));
            ChainProvider.instance.getRouter().addAction("/twitter_page", new DeepLinks.ScopedCallbackAction("/twitter_page", new TwitterPageAction()));
            try {
                // Loads AsyncTask on the main thread so that its static initialisation happens
                // there; any failure is ignored.
                Class.forName("android.os.AsyncTask");
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Both callers share one repository setup: at most 50 retries, 2 concurrent tasks, 40- and
     * 60-second connect and read timeouts, 100 redirects, and HomeMainActivity as notification
     * target. Only ":core" also registers the completion listener and the notification factory.
     */
    private void initDownloader(String curProcessName) {
        DownloadRepository.getInstance(this).init(this);
        DownloadConfig config = new DownloadConfig();
        config.maxRetryCount = 50;
        config.maxConcurrentTasks = 2;
        config.connectTimeoutSeconds = 40;
        config.readTimeoutSeconds = 60;
        config.maxRedirects = 100;
        DownloadRepository.getInstance(this).config = config;
        DownloadRepository.getInstance(this).notificationTarget = new DownloadRepository.NotificationTarget(HomeMainActivity.class);
        if (curProcessName.equals(getPackageName() + ":core")) {
            DownloadListenerAdapter listener = new DownloadListenerAdapter() {
                @Override
                public final void onDownloadCompleted(VidDownloadInfo downloadInfo) {
                    super.onDownloadCompleted(downloadInfo);
                    if (downloadInfo == null) {
                        return;
                    }
                    int status = downloadInfo.mStatus;
                    // Only a download with status 200 whose file name ends in ".apk", or is empty,
                    // opens the package installer.
                    if (status == 200 && (TextUtils.isEmpty(downloadInfo.mFileName) || downloadInfo.mFileName.endsWith(".apk"))) {
                        try {
                            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                            File file = new File(downloadInfo.mFileName);
                            Uri uri = null;
                            // From API 24 on, passing a file URI to another app fails, so the file
                            // is shared through FileProvider under the package name plus
                            // ".provider.UPLOAD", with read permission granted; older releases
                            // pass a file URI.
                            if (Build.VERSION.SDK_INT > 23) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT > 18) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                uri = FileProvider.getUriForFile(SuperBrowserApplication.appContext, SuperBrowserApplication.this.getApplicationContext().getPackageName() + ".provider.UPLOAD", file);
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                uri = Uri.fromFile(file);
                            }
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // Starting an activity from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK, which both branches add; a failure to start
                            // is swallowed.
                            SuperBrowserApplication.appContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            };
            DownloadRepository.getInstance(this).registerListener(listener);
            DownloadRepository.getInstance(this).requestFactory = new DownloadRequestFactory() {
                @Override
                public final NotificationHelper2.Builder createRequest(VidDownloadInfo downloadInfo) {
                    // The notifier is created on the first request and shared by later ones; each
                    // call builds the notification for one download's info.
                    if (SuperBrowserApplication.this.downloader == null) {
                        SuperBrowserApplication.this.downloader = new DownloadNotifier(SuperBrowserApplication.this.getApplicationContext());
                    }
                    return SuperBrowserApplication.this.downloader.buildNotification(downloadInfo);
                }
            };
        }
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
    }

    private void initTracking() {
        RegSuccessReceiver.setCallback(new RegSuccessReceiver.RegisterCallback() {
        });
        Tracking.start();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks2
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Level 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN; at that level everything is
        // trimmed first, and then trim(level) runs as it does for every level.
        if (level == 20) {
            MemoryTrimmer.getInstance(this).trimAll();
        }
        MemoryTrimmer.getInstance(this).trim(level);
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory clears everything, the same full trim as the UI-hidden level in onTrimMemory.
        MemoryTrimmer.getInstance(this).trimAll();
    }

    @Override // android.content.ContextWrapper
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Every preference lookup made on the application object goes through the manager set up
        // in attachBaseContext, so no lookup may happen before that.
        return MockedSharedPreferencesManager.getSharedPreferences(this, name, mode);
    }
}
