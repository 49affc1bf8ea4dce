/*
 * Robolectric calls onSetupApplicationState before each test's Application is set up, and the
 * steps run in a fixed order. The JVM's crash handler is put back. The TaskExecutor pool is
 * drained. The bolts timer is replaced and bolts background work is waited for. Every listed
 * static is set to null, and CloudManager's listener lists are emptied. The queues are drained
 * first so that no leftover task can recreate a static after it is cleared. For the listed statics
 * a missing class or field is skipped; any other reflective failure becomes an
 * IllegalStateException.
 */
package com.draledor.browser.app;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs every test in one JVM, but the app expects a fresh process for each start of
 * its Application: the default EventBus may be installed only once per process, the
 * process-wide singletons keep the Context of the Application that made them, and each start's
 * crash handler would wrap the one installed by the start before, and the cloud config client
 * would tell the listeners of every earlier start. Before each test's Application is created this
 * clears them, as a new process would have them, once the work that earlier tests left on the
 * app's TaskExecutor pool is done: a task of theirs that posts to EventBus.getDefault() after the
 * reset (the download pages' counts, the status scanner) would make the default instance that
 * the new Application then may not install.
 */
public final class ProcessStateReset implements TestEnvironmentLifecyclePlugin {
    /**
     * Read once, when the plugin class is first loaded, before any reset has run. Each reset
     * restores this handler, so the next start wraps it rather than a chain of earlier starts'
     * handlers.
     */
    private static final Thread.UncaughtExceptionHandler PROCESS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Rows of declaring class name and static field name, each set to null on every reset. A class
     * with several fields to clear appears once per field.
     */
    private static final String[][] STATICS = {
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"unnamed.ChainProvider", "instance"},
            {"unnamed.BackgroundInitializer", "instance"},
            {"org.brisarex.sdk.push.PushSdkProp", "instance"},
            {"unnamed.PushDatabase", "instance"},
            {"unnamed.MpPropertyStore", "instance"},
            {"unnamed.GlobalSearchPrefs", "instance"},
            {"unnamed.MemoryTrimmer", "instance"},
            {"unnamed.NewsRemoteSource", "instance"},
            {"unnamed.NewsDatabaseManager", "instance"},
            {"unnamed.NewsDatabaseManager", "daoMaster"},
            {"unnamed.NewsDatabaseManager", "daoSession"},
            {"unnamed.NewsDatabaseManager", "helper"},
            {"unnamed.NewChannelCache", "instance"},
            {"unnamed.NewsVideoCache", "instance"},
            {"unnamed.NewsCountryLangCache", "instance"},
            {"unnamed.ContentConfig", "DEFAULT"},
            {"unnamed.DaoManager", "instance"},
            {"unnamed.BookmarkRepository", "instance"},
            {"unnamed.BrowserHistoryRepository", "instance"},
            {"unnamed.SearchHistoryRepository", "instance"},
            {"unnamed.BrowserDataManager", "_instance"},
            {"unnamed.DownloadRepository", "instance"},
            {"unnamed.DownloadDatabase", "instance"},
            {"unnamed.DownloadJobManager", "instance"},
            {"unnamed.DownloadFileUtils", "statusesDirectory"},
            {"unnamed.DownloadFileUtils", "cachedSavePath"},
            {"unnamed.DownloadFileUtils", "downloadDirectory"},
            {"unnamed.DownloadRecordManager", "instance"},
            {"unnamed.AdBlockManager", "instance"},
            {"unnamed.SuggestionWorker", "instance"},
            {"unnamed.SearchSuggestionManager", "instance"},
            {"unnamed.RuleUpdater", "instance"},
            {"unnamed.AdBlockWhiteList", "instance"},
            {"unnamed.Repository", "instance"},
    };

    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_HANDLER);
        // A task still running after the statics are cleared could call a getInstance again and
        // leave a singleton holding the earlier Application's Context.
        awaitTaskExecutorIdle();
        dropBoltsTimers();
        for (String[] s : STATICS) {
            try {
                // getDeclaredField sees only fields declared by that exact class, so each row must
                // name the declaring class. setAccessible opens private fields.
                Field f = Class.forName(s[0], false, getClass().getClassLoader()).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // not in this build
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure, such as an access error, stops setup rather than
                // letting the test run with that singleton still set.
                throw new IllegalStateException(e);
            }
        }
        // the cloud config client keeps the listeners that each start of the Application adds
        try {
            Class<?> cloud = Class.forName("unnamed.CloudManager", false, getClass().getClassLoader());
            // getField, unlike getDeclaredField, finds only public fields. The manager itself is
            // kept and only its three lists are cleared in place, so its other state survives
            // across starts.
            Object manager = cloud.getField("instance").get(null);
            for (String list : new String[]{"listeners", "callbacks", "callbackKeys"}) {
                Field f = cloud.getDeclaredField(list);
                f.setAccessible(true);
                ((List<?>) f.get(manager)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A process's bolts timers end with it, and what their tasks run is let finish (30 s at most):
     * the tracking start's init, 3 s after each start, would otherwise run in a later test and make
     * the server settings (BackgroundInitializer) again with the earlier test's Application, whose
     * files name that test's stopped servers.
     */
    private void dropBoltsTimers() {
        try {
            // The class is loaded with initialization here, so INSTANCE already holds its
            // executors when it is read below.
            Class<?> cls = Class.forName("bolts.BoltsExecutors", true, getClass().getClassLoader());
            Field instance = cls.getDeclaredField("INSTANCE");
            Field scheduled = cls.getDeclaredField("scheduled");
            Field background = cls.getDeclaredField("background");
            instance.setAccessible(true);
            scheduled.setAccessible(true);
            background.setAccessible(true);
            Object executors = instance.get(null);
            ((ExecutorService) scheduled.get(executors)).shutdownNow();
            // shutdownNow drops the delayed tasks still queued and interrupts one that is running.
            // A new single-thread scheduler takes its place so later bolts delays still have a
            // timer.
            scheduled.set(executors, Executors.newSingleThreadScheduledExecutor());
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) background.get(executors);
            // Polls every 10 ms until the background pool reports no active thread or 30000 ms
            // have passed. Only active threads are counted, not queued tasks.
            for (long end = System.currentTimeMillis() + 30000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits (30 s at most) until each thread of the pool has taken a task queued after all earlier ones. */
    private void awaitTaskExecutorIdle() {
        try {
            Class<?> cls = Class.forName("unnamed.TaskExecutor", false, getClass().getClassLoader());
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            Object executor = instance.get(null);
            // Null means the pool was never created in this JVM, so no earlier task can be pending
            // on it.
            if (executor == null) {
                return;
            }
            Field poolField = cls.getDeclaredField("pool");
            poolField.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) poolField.get(executor);
            // One blocking task is queued per core thread. With a core size of 4, started reaches
            // 0 only once four threads sit in these tasks at the same time. A thread still busy
            // with an earlier task cannot be one of them.
            CountDownLatch started = new CountDownLatch(pool.getCorePoolSize());
            CountDownLatch release = new CountDownLatch(1);
            for (int i = 0; i < pool.getCorePoolSize(); i++) {
                pool.execute(() -> {
                    started.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            // The await result is not checked. After either the countdown or the 30 s timeout,
            // release lets every blocking task return and free its thread.
            started.await(30, TimeUnit.SECONDS);
            release.countDown();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
