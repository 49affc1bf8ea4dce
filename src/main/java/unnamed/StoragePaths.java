/*
 * Locates the first storage that StorageDeviceUtils marks EXTERNAL. isExternalStorageMounted
 * checks that one of the app's external files directories lies under that path and is mounted.
 * getDownloadDirectory returns a "download" folder inside that app directory. Both match
 * directories by whether their absolute path contains the storage path, and
 * isExternalStorageMounted reports false when no such storage exists.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.draledor.browser.app.SuperBrowserApplication;

import java.io.File;

import org.obvabex.common.utils.StorageDeviceUtils;

public final class StoragePaths {

    /** @return null if no external storage is found. */
    public static String getExternalStoragePath(Context context) {

        // The first EXTERNAL entry in list order wins.
        for (StorageDeviceUtils.StorageInfo storageInfo : StorageDeviceUtils.getAllStorageInfos(context)) {
            if (storageInfo.type == StorageDeviceUtils.StorageInfo.StorageType.EXTERNAL) {
                return storageInfo.path;
            }
        }
        return null;
    }

    public static boolean isExternalStorageMounted(Context context) {
        String externalPath = getExternalStoragePath(context);
        if (TextUtils.isEmpty(externalPath)) {
            return false;
        }
        // Below KitKat, a found external path is taken as mounted without checking its state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] files = context.getExternalFilesDirs(null);
            if (null == files) {
                return false;
            }
            for (final File file : files) {
                // Substring match: a files directory such as
                // <storage>/Android/data/<package>/files contains its storage root path.
                if (null != file && file.getAbsolutePath().contains(externalPath)) {
                    String state = Environment.MEDIA_UNKNOWN;
                    // The outer KitKat check guarantees one branch runs, so state is always read
                    // from the file and never stays MEDIA_UNKNOWN.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        state = Environment.getExternalStorageState(file);
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        state = Environment.getStorageState(file);
                    }

                    // Only MEDIA_MOUNTED counts. A read-only mount returns true only if another
                    // matching directory is fully mounted.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /** @return null if no app files directory on the external storage is found. */
    @Nullable
    public static String getDownloadDirectory() {
        // Uses the application-wide context, so callers need no Context argument.
        Context context = SuperBrowserApplication.appContext;
        String dir = null;
        String externalPath = getExternalStoragePath(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!TextUtils.isEmpty(externalPath)) {
                File[] files = context.getExternalFilesDirs(null);
                if (null != files) {
                    for (final File file : files) {
                        if (null != file && file.getAbsolutePath().contains(externalPath)) {
                            dir = file.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
        } else {
            // Below KitKat, the app files path is built by hand from the storage root and the
            // package name.
            dir = externalPath + "/Android/data/" + context.getPackageName() + "/files";
        }

        if (null == dir) {
            return null;
        }
        // For example, <storage>/Android/data/<package>/files becomes .../files/download; the
        // folder is not created here.
        dir = new File(dir, "download").getAbsolutePath();
        return dir;
    }
}
