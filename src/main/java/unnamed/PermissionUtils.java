package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Static helpers for runtime permission checks and requests; every has* check reports granted
 * below API 23, where permissions are granted at install.
 */
public final class PermissionUtils {
    public static boolean isActivityContext(Context context) {
        return context != null && (context instanceof Activity);
    }

    /**
     * Returns false for a null context, true at or below API 24, and otherwise defers to the
     * system overlay setting.
     */
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasFineLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionRequest2.of(context).isGranted("android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Does nothing for a null context; on denial only a message is shown and the caller's callback
     * is not notified.
     */
    public static void requestReadStoragePermission(Context context, final String message, final PermissionCallback callback) {
        if (context == null) {
            return;
        }
        PermissionCallback listener = new PermissionCallback() {
            @Override
            public final void onGranted(String[] permissions) {
                if (callback != null) {
                    // The caller always receives null rather than the granted permission list.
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
        // The request is built on the application context, while the denial message uses the
        // context passed in.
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
}
