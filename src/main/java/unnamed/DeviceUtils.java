/*
 * Static helpers that never throw: each lookup falls back to an empty string or a constructed
 * PackageInfo.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device values a registration carries.
 */
public final class DeviceUtils {

    /** Empty when the id may not be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getRomVersionName(Context context) {
        // A null build display label becomes an empty string.
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = context.getApplicationInfo();
            return info;
        }
    }
}
