/*
 * Each answer carries the permissions it concerns: PermissionRequest2 passes all permissions on a
 * grant and only the refused ones on a denial.
 */
package unnamed;

/**
 * The answer to a runtime permission request (PermissionRequest2 and the permission helpers).
 * A permanent denial is reported as a plain denial unless the subclass tells them apart.
 */
public abstract class PermissionCallback {

    public abstract void onGranted(String[] permissions);

    public abstract void onDenied(String[] permissions);

    public void onDeniedForever(String[] permissions) {
        onDenied(permissions);
    }
}
