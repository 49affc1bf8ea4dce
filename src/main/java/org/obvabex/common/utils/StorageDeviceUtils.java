/*
 * Reads the capacity and free space of storage volumes through StatFs and labels each one as
 * system, internal or external. getAllStorageInfos splits the first two paths from StorageUtils
 * between internal and external storage. It does this by comparing them with the default external
 * storage path and checking whether that storage is removable. It then calls getStorageInfoForPath
 * for each chosen path and for the data directory. Lookup failures are swallowed and show up as
 * zero byte counts, not as exceptions.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageUtils;

public final class StorageDeviceUtils {
    /**
     * Returns null only for a null or empty path. Otherwise it always returns a StorageInfo; if
     * StatFs cannot read the path, that object keeps a null path and zero sizes. The type field is
     * left for the caller to set.
     */
    public static StorageInfo getStorageInfoForPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StorageInfo storageInfo = new StorageInfo();
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = 0;
            long blockCount = 0;
            long availableBlocks = 0;
            boolean readLongValues = false;
            // The long getters only exist from API 18, and readLongValues is set only once all
            // three of them succeed.
            if (Build.VERSION.SDK_INT >= 18) {
                try {
                    blockSize = statFs.getBlockSizeLong();
                    blockCount = statFs.getBlockCountLong();
                    availableBlocks = statFs.getAvailableBlocksLong();
                    readLongValues = true;
                } catch (Throwable tr) {}
            }
            // Fall back to the int-based API on older devices or when the long API failed
            if (!readLongValues) {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
                availableBlocks = statFs.getAvailableBlocks();
            }
            storageInfo.path = path;
            // All three locals are long, so int values from the older getters are widened before
            // multiplying. For example, 4096-byte blocks times 1,000,000 blocks gives
            // 4,096,000,000 bytes, which is beyond int range.
            storageInfo.totalBytes = blockCount * blockSize;
            storageInfo.availableBytes = blockSize * availableBlocks;
        } catch (Throwable e) {}
        return storageInfo;
    }

    public static List<StorageInfo> getAllStorageInfos(Context context) {
        List<StorageInfo> storageInfos = new ArrayList<StorageInfo>(3);
        ArrayList<String> storagePaths = StorageUtils.getStoragePaths(context);
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        String externalStoragePath = null;
        String internalStoragePath = null;
        boolean isExternalStorageRemovable = false;
        try {
            // The method is called through reflection, so any failure just leaves the flag false.
            // invoke ignores its target because the method is static.
            Method method = Environment.class.getMethod("isExternalStorageRemovable");
            Object result = method.invoke(Environment.class);
            isExternalStorageRemovable = (Boolean) result;
        } catch (Exception e) {}
        int size = storagePaths.size();
        // Only the first two paths are used. With two paths, the first is external only if it
        // equals the default path and that storage is removable: [default, sdcard] with removable
        // true gives external=default and internal=sdcard. Otherwise the first path is internal. A
        // single path goes by the removable flag alone.
        if (size >= 2) {
            String firstStorage = storagePaths.get(0);
            String secondStorage = storagePaths.get(1);
            if (TextUtils.equals(defaultPath, firstStorage) && isExternalStorageRemovable) {
                externalStoragePath = firstStorage;
                internalStoragePath = secondStorage;
            } else {
                internalStoragePath = firstStorage;
                externalStoragePath = secondStorage;
            }
        } else if (size == 1) {
            String theStoragePath = storagePaths.get(0);
            if (isExternalStorageRemovable) {
                externalStoragePath = theStoragePath;
            } else {
                internalStoragePath = theStoragePath;
            }
        }
        StorageInfo system = getStorageInfoForPath(Environment.getDataDirectory().getPath());
        system.type = StorageInfo.StorageType.SYSTEM;
        StorageInfo internal = null;
        if (!TextUtils.isEmpty(internalStoragePath)) {
            internal = getStorageInfoForPath(internalStoragePath);
            internal.type = StorageInfo.StorageType.INTERNAL;
        }
        StorageInfo external = null;
        if (!TextUtils.isEmpty(externalStoragePath)) {
            external = getStorageInfoForPath(externalStoragePath);
            external.type = StorageInfo.StorageType.EXTERNAL;
        }

        // The result is ordered system, internal, external, and any absent volume is left out.
        if (system != null) {
            storageInfos.add(system);
        }
        if (internal != null) {
            storageInfos.add(internal);
        }
        if (external != null) {
            storageInfos.add(external);
        }
        return storageInfos;
    }

    /**
     * A mutable holder whose byte counts stay 0 when StatFs fails; toString keeps Object's default
     * text.
     */
    public static final class StorageInfo {
        public String path;
        public long availableBytes;
        public long totalBytes;
        public StorageType type;

        @Override
        public final String toString() {
            return super.toString();
        }

        public static enum StorageType {
            SYSTEM, INTERNAL, EXTERNAL
        }

    }
}
