/*
 * Looks up the running app's package info on every call and falls back to 0 and an empty name when
 * the lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.draledor.browser.app.SuperBrowserApplication;

/** The app's version name and build number, as the package manager reports them. */
public final class BuildInfo {
    private BuildInfo() {
    }

    private static PackageInfo packageInfo() {
        Context context = SuperBrowserApplication.appContext;
        // A null appContext also ends in the fallback, since the calls that would fail sit inside
        // the try.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getBuildNumber() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }
}
