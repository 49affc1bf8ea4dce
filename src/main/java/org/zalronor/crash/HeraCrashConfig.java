/*
 * An abstract crash reporting configuration that answers the CrashInfo queries from the app key,
 * report URL and application, and assembles the collectors that gather report data. The
 * constructor sets a fixed base collector list and feature list. buildCollectors combines them
 * with a CrashCollector into a new read-only list on each call. The version code, the
 * createAppName value and the createConfig settings are computed on first use and cached.
 * Subclasses supply those factory methods plus the channel and client id.
 */
package org.zalronor.crash;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import hera.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AnrCollector;
import unnamed.ApplicationCollector;
import unnamed.BadTokenCollector;
import unnamed.BuildPropCollector;
import unnamed.ConfigurationCollector;
import unnamed.CrashCollector;
import unnamed.CrashInfo;
import unnamed.CrashSettings;
import unnamed.DefaultCollector;
import unnamed.DiskCollector;
import unnamed.DisplayCollector;
import unnamed.LogcatCollector;
import unnamed.MemoryCollector;

@Deprecated
public abstract class HeraCrashConfig implements CrashInfo {

    public final String appKey;

    public final String reportUrl;

    public boolean debugEnabled = false;

    public final String packageName;

    public final boolean enabled;

    /**
     * -1 means the version code has not been read yet, and it stays -1 while the lookup keeps
     * failing.
     */
    private int versionCode;

    private String cachedAppName;

    private Application application;

    private CrashSettings cachedConfig;

    public enum Feature {
        LOGCAT, BUILD_PROP, CONFIGURATION, DISPLAY, MEMORY, SCREENSHOT, DISK, ANR
    }

    ;
    public DefaultCollector defaultCollector;

    public List<BaseCollector> collectors;

    private List<Feature> features;

    protected HeraCrashConfig(Application application, String appKey, String reportUrl) {
        this.appKey = appKey;
        this.reportUrl = reportUrl;
        this.packageName = application.getPackageName();
        this.enabled = true;
        this.versionCode = -1;

        this.application = application;

        defaultCollector = new DefaultCollector();

        collectors = new ArrayList<>();
        collectors.add(defaultCollector);
        collectors.add(new ApplicationCollector(this.application));
        collectors.add(new BadTokenCollector(this.application));
        // MEMORY and SCREENSHOT are left out, so buildCollectors never reaches the SCREENSHOT
        // throw with this list.
        features = Arrays.asList(Feature.LOGCAT, Feature.BUILD_PROP, Feature.CONFIGURATION,
                Feature.DISPLAY, Feature.DISK, Feature.ANR);

    }

    @Override
    public final int getVersionCode() {
        // The lookup is retried on every call while it yields -1, and callers get 0 in that case.
        if (versionCode == -1) {
            versionCode = AppInfoUtils.getVersionCode(application);
        }

        if (versionCode == -1) {
            return 0;
        }

        return versionCode;
    }

    @Override
    public final String getReportUrl() {
        return reportUrl;
    }

    public final List<BaseCollector> buildCollectors() {
        // Copies the base list so that repeated calls do not pile CrashCollectors into the shared
        // field. With the default features, the result holds 3 + 1 + 6 = 10 collectors.
        List<BaseCollector> collectors = new ArrayList<>(this.collectors);
        collectors.add(new CrashCollector(application, this));
        for (Feature feature : features) {
            try {
                BaseCollector collector = null;
                switch (feature) {
                    case LOGCAT:
                        collector = new LogcatCollector();
                        break;
                    case BUILD_PROP:
                        collector = new BuildPropCollector();
                        break;
                    case CONFIGURATION:
                        collector = new ConfigurationCollector(application);
                        break;
                    case DISPLAY:
                        collector = new DisplayCollector(application);
                        break;
                    case MEMORY:
                        collector = new MemoryCollector();
                        break;
                    case SCREENSHOT:
                        // The throw is caught below, so a SCREENSHOT entry is skipped. Any
                        // collector whose constructor throws is skipped the same way, without
                        // stopping the loop.
                        throw new IllegalArgumentException("Not Implement");
                    case DISK:
                        collector = new DiskCollector();
                        break;
                    case ANR:
                        collector = new AnrCollector(application);
                        break;
                }
                collectors.add(collector);
            } catch (Throwable ignore) {
            }
        }
        return Collections.unmodifiableList(collectors);
    }

    @Nullable
    public static String safeReadPrimary(CrashCollector.Source source) {
        try {
            // Any Throwable from the source is printed and turned into a null return.
            return source.readPrimary();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String safeReadSecondary(CrashCollector.Source source) {
        try {
            return source.readSecondary();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public final String getTimestamp() {
        // Returns seconds since the epoch as a decimal string; for example, 12,345,678 ms gives
        // "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public final String getCountry() {
        // An empty or null result from createAppName is not kept, so it is requested again on the
        // next call. This cache takes no lock.
        if (!TextUtils.isEmpty(cachedAppName)) {
            return cachedAppName;
        }
        cachedAppName = createAppName();
        return cachedAppName;
    }

    @Override
    public final CrashSettings getSettings() {
        // Double-checked locking: the lock on this is taken only while nothing is cached, so
        // createConfig normally runs once. A null result is retried on the next call.
        if (cachedConfig == null) {
            synchronized (this) {
                if (cachedConfig == null) {
                    cachedConfig = createConfig();
                }
            }
        }
        return cachedConfig;
    }

    @Override
    public String getAppName() {
        return AppInfoUtils.getAppName();
    }

    @Override
    public final String getChannelId() {
        return appKey;
    }

    @Override
    public final String getDeviceId() {
        // Reads the package name from the application on each call instead of using the
        // packageName field.
        return application.getPackageName();
    }

    @Override
    public final boolean isDebug() {
        // debugEnabled is false unless a caller sets it.
        return debugEnabled;
    }

    @Override
    public final boolean isEnabled() {
        // The constructor always sets the enabled flag to true.
        return enabled;
    }

    protected abstract CrashSettings createConfig();

    protected abstract String createAppName();

    /** Channel the reports are filed under. */
    public abstract String getChannel();

    /** Client id the reports are filed under. */
    public abstract String getClientId();


    @Override
    public String toString() {
        // Always returns an empty string, so none of the fields appear through toString.
        return "";
    }
}
