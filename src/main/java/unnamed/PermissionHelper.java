/*
 * Asks the package manager about a fixed package rather than the caller's own, returning
 * PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the Play Store app holds a permission (0, PERMISSION_GRANTED, when it does).
 */
public final class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, "com.android.vending");
    }
}
