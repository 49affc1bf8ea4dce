/*
 * Checks that a download target is usable before writing. hasEnoughSpace verifies that the storage
 * holding a path is mounted and has room. When a check fails, it shows a ConfirmDialog whose OK
 * button opens FileExplorerActivity. ensureDownloadDir applies the same mount checks silently and
 * creates the download directory. getAvailableBytes, used by the space check, may itself create
 * the target directory, and getPackageInfo2 returns this app's PackageInfo or null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.download.location.FileExplorerActivity;

import java.io.File;

public final class DownloadUtils {

    /**
     * 判断指定路径的存储空间是否足够
     * @param filePath 文件路径目录
     * @param needBytes 需要的存储空间[单位：byte]
     * @return true -- 存储空间够
     */
    public static boolean hasEnoughSpace(Context context, String filePath, long needBytes) {
        // Paths under the primary external storage root are judged by Environment's state:
        // MEDIA_SHARED gets the storage message and any other unmounted state the no-SD-card
        // message. Other paths, including null, rely on StoragePaths.isExternalStorageMounted.
        if (filePath != null && filePath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            final String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                int stringRes = state.equals(Environment.MEDIA_SHARED)
                        ? R.string.download_not_enough_storage_message : R.string.download_error_no_sdcard;
                showStorageError(context, stringRes);
                return false;
            }
        } else {
            if (!StoragePaths.isExternalStorageMounted(context)) {
                showStorageError(context, R.string.download_error_no_sdcard);
                return false;
            }
        }

        // -1 means the size could not be read, which includes a null filePath, since new
        // File(null) throws inside getAvailableBytes.
        long availableBytes = getAvailableBytes(filePath);
        if (availableBytes == -1) {
            showStorageError(context, R.string.download_not_enough_storage_message);
            return false;
        }
        // The comparison is >=, so needing exactly the free amount fails: 100 bytes needed with
        // 100 available shows the no-more-space error and logs a stats event.
        if (needBytes >= availableBytes) {
            showStorageError(context, R.string.download_error_no_more_space);
            StatsReporter2.logName("not_enough_storage_space_dialog");
            return false;
        }

        return true;
    }

    /**
     * Builds a single-button dialog with the download title and the given message; the OK button
     * dismisses it and then opens FileExplorerActivity.
     */
    private static void showStorageError(final Context context, int messageId) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(R.string.download_dialog_title_download);
        dialog.setMessage(messageId);

        dialog.setNormalStyle();
        dialog.hideNegativeButton();

        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(dialog);
                Intent intent = new Intent(context, FileExplorerActivity.class);
                context.startActivity(intent);
            }
        });

        AppUtils.showDialogSafely(dialog);
    }

    /**
     * 获取指定文件路径的存储空间
     */
    @SuppressLint("NewApi")
    private static long getAvailableBytes(String filePath) {
        long availableBytes = -1;
        try {
            File file = new File(filePath);

            // A missing directory is created first because StatFs needs an existing path; if
            // mkdirs fails, StatFs throws and -1 is returned.
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs fs = new StatFs(file.getPath());
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int blockSize = fs.getBlockSize();
                @SuppressWarnings("deprecation")
                int availableBlocks = fs.getFreeBlocks();
                // The long cast keeps the product from overflowing int: 1,000,000 blocks of 4096
                // bytes is 4,096,000,000, above Integer.MAX_VALUE.
                availableBytes = (long) availableBlocks * blockSize;
            } else {
                availableBytes = fs.getAvailableBytes();
            }
        } catch (Exception ex) {
            // do nothing
        } finally {
            // Returning from finally yields -1 for any exception thrown above.
            return availableBytes;
        }
    }


    /**
     * 确保保存文件的文件夹存在
     */
    public static boolean ensureDownloadDir(Context context) {
        String downloadFilePath = DownloadFileUtils.getDownloadFilePath();
        String sdcardRootPath = Environment.getExternalStorageDirectory().getPath();
        String extStoragePath = StoragePaths.getExternalStoragePath(context);
        // No download path means false before any filesystem access.
        if (downloadFilePath == null) {
            return false;
        }
        // The primary external root is checked first; a path under neither root skips the mount
        // check entirely.
        if (sdcardRootPath != null && downloadFilePath.startsWith(sdcardRootPath)) {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
        } else if (extStoragePath != null && downloadFilePath.startsWith(extStoragePath)) {
            if (!StoragePaths.isExternalStorageMounted(context)) {
                return false;
            }
        }

        File fs = new File(downloadFilePath);
        if (fs != null) {
            // An existing directory is accepted and a missing one is created, with mkdirs deciding
            // the result; an existing plain file at that path gives false.
            if (fs.exists() && fs.isDirectory()) {
                return true;
            }
            if (!fs.exists()) {
                return fs.mkdirs();
            }

        }
        return false;
    }

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package with GET_CONFIGURATIONS; any failure yields null, so
            // callers must check.
            PackageInfo pkginfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pkginfo;
        } catch (Exception e) {
            return null;
        }
    }

}
