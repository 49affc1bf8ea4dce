package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A Uri other apps may read for a local file: the app's FileProvider from Android 7 on (authority
 * PACKAGE.provider.UPLOAD unless one is given), a file:// Uri before.
 */
public final class FileUriProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Whichever authority is used must match a provider that the app declares.
            String name = authority != null ? authority : context.getApplicationContext().getPackageName() + ".provider.UPLOAD";
            return FileProvider.getUriForFile(context, name, file);
        }
        return Uri.fromFile(file);
    }
}
