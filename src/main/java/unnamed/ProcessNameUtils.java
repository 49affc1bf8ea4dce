/*
 * Scans the running app processes for the entry with this process's pid and returns that entry's
 * name. Without an app context the result is "". When the lookup throws or finds no match, the
 * result falls back to the package name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Name of the process this code runs in ("com.draledor.browser", "...:core" or "...:sub"),
 * looked up among the running app processes by pid.
 */
public final class ProcessNameUtils {

    public static String getProcessName() {
        Context context = AppVersionStore.getContext();
        // Returns before any system call when the app context is not set yet.
        if (context == null) {
            return "";
        }
        int pid = Process.myPid();
        // Exceptions from the system service are ignored so the method always returns a name.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return context.getPackageName();
    }

    /**
     * Gives the same result as getProcessName.
     */
    public static String getCurrentProcessName() {
        return getProcessName();
    }
}
