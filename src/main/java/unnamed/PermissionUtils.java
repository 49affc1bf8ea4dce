/*
 * Static helpers that check or request runtime permissions through PermissionRequest2, plus device
 * checks for overlay drawing, emulator files, su binaries and battery level. Each
 * runtime-permission check returns true below Android M, where permissions are granted at install
 * time. Both storage requests wrap the caller's callback in an anonymous listener. That listener
 * forwards only a grant, with a null array, and answers both kinds of denial with a toast of the
 * message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    public static boolean isActivityContext(Context context) {
        return context != null && (context instanceof Activity);
    }

    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        // Only API levels above N (24) ask Settings.canDrawOverlays; N and older always get true
        // without asking the system.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasFineLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only fine location is checked, so holding coarse location alone gives false.
        return PermissionRequest2.of(context).isGranted("android.permission.ACCESS_FINE_LOCATION");
    }

    public static void requestReadStoragePermission(Context context, final String message, final PermissionCallback callback) {
        if (context == null) {
            return;
        }
        // The caller's callback hears only about a grant; denials are shown to the user as a toast
        // and never reach it.
        PermissionCallback listener = new PermissionCallback() {
            @Override
            public final void onGranted(String[] permissions) {
                if (callback != null) {
                    callback.onGranted(null);
                }
            }

            @Override
            public final void onDenied(String[] permissions) {
                AppUtils.showToast(context, message, 1);
            }

            @Override
            public final void onDeniedForever(String[] permissions) {
                AppUtils.showToast(context, message, 1);
            }
        };
        // The request runs on the application context, while the toasts use the context passed in.
        PermissionRequest2 request = PermissionRequest2.of(context.getApplicationContext());
        request.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        request.callback = listener;
        request.request();
    }

    public static boolean hasReadStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionRequest2.of(context).isGranted("android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Same flow as requestReadStoragePermission, but for write storage.
     */
    public static void requestWriteStoragePermission(Context context, final String message, final PermissionCallback callback) {
        if (context == null) {
            return;
        }
        PermissionCallback listener = new PermissionCallback() {
            @Override
            public final void onGranted(String[] permissions) {
                if (callback != null) {
                    callback.onGranted(null);
                }
            }

            @Override
            public final void onDenied(String[] permissions) {
                AppUtils.showToast(context, message, 1);
            }

            @Override
            public final void onDeniedForever(String[] permissions) {
                AppUtils.showToast(context, message, 1);
            }
        };
        PermissionRequest2 request = PermissionRequest2.of(context.getApplicationContext());
        request.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        request.callback = listener;
        request.request();
    }

    public static boolean hasWriteStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionRequest2.of(context).isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionRequest2.of(context).isGranted("android.permission.CAMERA");
    }

    /** True when the emulator's qemu files are present (the second argument is unused). */
    public static boolean isEmu(Context context, String unused) {
        // Any one of the three paths existing is enough for true.
        return new java.io.File("/dev/qemu_pipe").exists() || new java.io.File("/dev/socket/qemud").exists()
                || new java.io.File("/system/lib/libc_malloc_debug_qemu.so").exists();
    }

    /** True when an su binary is on the usual paths. */
    public static boolean isJailed() {
        // The first path found ends the search.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The battery level in percent, -1 when unknown. */
    public static byte getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery intent returns the last broadcast
        // without subscribing to later ones.
        android.content.Intent battery = context.registerReceiver(null,
                new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
        // Level 45 at scale 50 gives 45*100/50 = 90, with integer division truncating. A missing
        // level or a missing or zero scale yields -1 instead of dividing.
        return level < 0 || scale <= 0 ? (byte) -1 : (byte) (level * 100 / scale);
    }
}
