/*
 * Static store of the application context and install facts, read by the analytics and
 * registration code. init(Application, ...) must run first: it sets the context that every
 * preference and package-manager lookup uses. It also compares the stored version code with the
 * current one, so that isFirstRun and getStoredVersionCode describe this start. Package facts are
 * read fresh on each call and fall back to 0, an empty string or an empty array when the lookup
 * fails.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Holds the application context and the identity of this install (client id, channel, version)
 * for the analytics and registration code. Set up once from Application.attachBaseContext.
 */
public final class AppVersionStore {
    private static Context context;
    private static String sdkVersion = "";
    private static String coreProcessName;
    private static long previousVersionCode;

    public static void init(Application application, String version, String coreProcess) {
        context = application;
        sdkVersion = version;
        coreProcessName = coreProcess;
        SharedPreferences sp = prefs();
        // The previous start's code is read before being overwritten on the next line; a second
        // init in the same run would read the current code back and make isFirstRun false.
        previousVersionCode = sp.getLong("version_code", 0L);
        sp.edit().putLong("version_code", getVersionCode()).apply();
    }

    /**
     * Only sets the context; the version, the core process name and previousVersionCode keep their
     * values, and previousVersionCode stays 0 if the other init never ran.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("app_version_store", Context.MODE_PRIVATE);
    }

    private static PackageInfo packageInfo() {
        try {
            // GET_PERMISSIONS fills requestedPermissions for getPermissions; any exception,
            // including a missing package, yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            return null;
        }
    }

    /** A random id made on first use and kept for the life of the install. */
    public static synchronized String getClientId() {
        // synchronized stops two first calls from each making and storing a different id; apply
        // writes to disk later, but the in-memory preferences already hold the id for later reads.
        SharedPreferences sp = prefs();
        String id = sp.getString("client_id", null);
        if (id == null) {
            // Gives 32 hex characters: the UUID's text with its four dashes removed.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The distribution channel, from the manifest meta-data "channel"; empty when absent. */
    public static String getChannel() {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Any meta-data type is turned into text with String.valueOf, so a numeric channel 100
            // becomes "100".
            if (meta != null && meta.get("channel") != null) {
                return String.valueOf(meta.get("channel"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getChannelId() {
        return getChannel();
    }

    public static String getAppKey() {
        return context.getPackageName();
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getCoreProcessName() {
        return coreProcessName;
    }

    public static int getVersionCode() {
        PackageInfo pi = packageInfo();
        return pi != null ? pi.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo pi = packageInfo();
        return pi != null && pi.versionName != null ? pi.versionName : "";
    }

    public static long getFirstInstallTime() {
        PackageInfo pi = packageInfo();
        return pi != null ? pi.firstInstallTime : 0L;
    }

    public static long getLastUpdateTime() {
        PackageInfo pi = packageInfo();
        return pi != null ? pi.lastUpdateTime : 0L;
    }

    public static String[] getPermissions() {
        PackageInfo pi = packageInfo();
        return pi != null && pi.requestedPermissions != null ? pi.requestedPermissions : new String[0];
    }

    /** True when this start runs a version code other than the one stored by the previous start. */
    public static boolean isFirstRun() {
        // Example: stored 41 and current 42 give true. A fresh install stores nothing, so
        // previousVersionCode is 0 and any nonzero code gives true.
        return previousVersionCode != getVersionCode();
    }

    /** The version code stored by the previous start, 0 on a fresh install. */
    public static long getStoredVersionCode() {
        return previousVersionCode;
    }

    public static boolean isDebug() {
        // A null context, before any init, reports false rather than throwing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getShumengSecret() {
        return prefs().getString("shumeng_secret", "");
    }

    public static void logEvent(String trackerName, int eventId, Bundle bundle) {
        Tracker.get(trackerName).logEvent(eventId, bundle);
    }
}
