package com.draledor.browser.app;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs every test in one JVM, but the app expects a fresh process for each start of
 * its Application: the default EventBus may be installed only once per process, the
 * process-wide singletons keep the Context of the Application that made them, and each start's
 * crash handler would wrap the one installed by the start before, and the cloud config client
 * would tell the listeners of every earlier start. Before each test's Application is created this
 * clears them, as a new process would have them.
 */
public final class ProcessStateReset implements TestEnvironmentLifecyclePlugin {
    private static final Thread.UncaughtExceptionHandler PROCESS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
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
        for (String[] s : STATICS) {
            try {
                Field f = Class.forName(s[0], false, getClass().getClassLoader()).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // not in this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // the cloud config client keeps the listeners that each start of the Application adds
        try {
            Class<?> cloud = Class.forName("unnamed.CloudManager", false, getClass().getClassLoader());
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
}
