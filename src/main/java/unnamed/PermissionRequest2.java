/*
 * Made with of, filled by setting permissions and callback, then started with request. Missing
 * permissions are asked under a fresh request code kept in the static pending map. The activity's
 * result call looks the request up by that code, removes it, and sorts the answer into granted,
 * denied or denied forever. Below API 23 everything counts as granted, so request answers at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One runtime permission request: the permissions are asked of the activity in front, and the
 * callback hears the answer (granted, denied, or denied with "don't ask again"). Permissions
 * already held are answered at once. The activity passes its onRequestPermissionsResult here.
 */
public final class PermissionRequest2 {
    /**
     * Keyed by request code and guarded by synchronizing on the map itself; each entry is removed
     * when its result arrives.
     */
    private static final SparseArray<PermissionRequest2> pending = new SparseArray<>();
    /**
     * Incremented under the same lock, so concurrent requests get distinct codes.
     */
    private static int nextCode = 0x3a00;

    private final Context context;
    public String[] permissions;
    public PermissionCallback callback;

    private PermissionRequest2(Context context) {
        this.context = context;
    }

    public static PermissionRequest2 of(Context context) {
        return new PermissionRequest2(context);
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request() {
        // Null or empty permissions end silently, without any callback.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // Everything already held: the callback gets the full requested array without a system
        // dialog.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }
        Activity activity = ActivityRegistry.getInstance().getCurrentActivity();
        // With no activity in front nothing can be asked, so the missing permissions are reported
        // as denied at once.
        if (activity == null) {
            if (callback != null) {
                callback.onDenied(missing.toArray(new String[0]));
            }
            return;
        }
        int code;
        synchronized (pending) {
            code = nextCode++;
            pending.put(code, this);
        }
        // Only the missing permissions are asked, so the result arrays may be a subset of the
        // request's.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), code);
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest2 request;
        synchronized (pending) {
            request = pending.get(requestCode);
            pending.remove(requestCode);
        }
        // Codes not in the map, such as other permission requests made by the activity, and
        // requests without a callback are ignored.
        if (request == null || request.callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean forever = false;
        // An empty result array, as Android gives for a cancelled request, is resolved by checking
        // each requested permission again. In that case forever stays false.
        if (permissions.length == 0 && request.permissions != null) {
            for (String permission : request.permissions) {
                if (!request.isGranted(permission)) {
                    denied.add(permission);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied. shouldShowRequestPermissionRationale returns
            // false after a "don't ask again" denial, and one such permission turns the whole
            // answer into a forever denial.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forever = true;
                }
            }
        }
        if (denied.isEmpty()) {
            // Gets the answered array, which holds only the permissions that were asked, or is
            // empty after a cancelled request whose permissions are now all held.
            request.callback.onGranted(permissions);
        } else if (forever) {
            request.callback.onDeniedForever(denied.toArray(new String[0]));
        } else {
            request.callback.onDenied(denied.toArray(new String[0]));
        }
    }
}
