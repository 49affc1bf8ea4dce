/*
 * Static helpers that open system settings screens by explicit component or standard action, plus
 * a lookup of the system chooser's "use always" label. The four open methods catch any exception
 * from building or starting the intent and report it as false, so a screen missing on a given ROM
 * does not crash the caller. clearDefaultBrowser passes the current default package to
 * DefaultBrowserHelper.openAppSettings.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class DefaultBrowserSettings {

    /**
     * The Activity overload starts the screen in the caller's task and targets a different class
     * name than the Context overload below.
     */
    public static boolean openPreferredListSettings(Activity activity) {
        boolean isOK = false;
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
            activity.startActivity(intent);
            isOK = true;
        } catch (Exception e) {
        }
        return isOK;
    }

    public static boolean openAppManagement(Activity activity) {
        boolean isOK = false;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageApplicationsActivity"));
            activity.startActivity(intent);
            isOK = true;
        } catch (Exception e) {
        }
        return isOK;
    }

    public static boolean openPreferredListSettings(Context context) {
        boolean isOK = false;
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because a non-activity context cannot start an
            // activity in an existing task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
            context.startActivity(intent);
            isOK = true;
        } catch (Exception e) {
        }
        return isOK;
    }

    public static boolean openDefaultAppsSettings(Activity activity) {
        boolean isOK = false;
        try {
            // From SDK 24 this opens the system default-apps screen through the standard Settings
            // action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                activity.startActivity(localIntent);
            }
            isOK = true;
        } catch (Exception e) {
        }
        return isOK;
    }

    public static void clearDefaultBrowser(Context context) {
        // A null context does nothing; otherwise the current default package goes to
        // DefaultBrowserHelper.openAppSettings.
        if (context == null) {
            return;
        }
        DefaultBrowserHelper.openAppSettings(context, DefaultBrowserHelper.getDefaultBrowserPackage(context));
    }

    /**
     * Loads the resources of the system resolver activity, using a ROM-specific resolver when the
     * first check holds, and reads the framework string "activity_resolver_use_always" from them.
     * Any failure gives "": a missing component, an unknown id (getIdentifier returns 0 and
     * getText then throws), or empty text.
     */
    public static String getResolverAlwaysText(Context context) {
        String value = "";
        try {
            Resources resources;
            PackageManager pm = context.getPackageManager();
            if (RomUtils.isHuawei()) {
                ComponentName localComponentName = new ComponentName("com.huawei.android.internal.app",
                        "com.huawei.android.internal.app.HwResolverActivity");
                resources = pm.getResourcesForActivity(localComponentName);
            } else {
                ComponentName localComponentName = new ComponentName("android",
                        "com.android.internal.app.ResolverActivity");
                resources = pm.getResourcesForActivity(localComponentName);
            }
            int stringId = resources.getIdentifier("activity_resolver_use_always",
                    "string", "android");
            value = resources.getText(stringId).toString();
            if(TextUtils.isEmpty(value)){
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
        return value;
    }
}
