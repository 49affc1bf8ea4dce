/*
 * Reads this package's version code, and starts the file-handling activity for a local path from a
 * context that may not be an activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.service.filehandle.FileHandleDispatchActivity;

import java.io.File;
import java.util.Locale;

/**
 * The app's version code, and opening a downloaded file from outside an activity.
 */
public final class AppVersion {

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any failure of the package lookup gives 0 rather than throwing.
            return 0;
        }
    }

    /** Hands the file to FileHandleDispatchActivity, which picks the screen for its type. */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(context, FileHandleDispatchActivity.class);
        // The extension is taken from the file's URI text and lowercased before the MIME lookup;
        // an unknown extension leaves the type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        intent.setDataAndType(Uri.fromFile(new File(path)),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT)));
        intent.putExtra("from_source", "notification");
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as a service or a notification handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
