/*
 * Builds a DownloadTask2 for one segment of a download by passing every argument straight to its
 * constructor, without starting the thread.
 */
package unnamed;

import android.content.Context;

public final class DownloadTaskFactory {
    public static DownloadTask2 create(Context context, NetworkStatusHelper helper, com.bralerex.downloadlibrary.DownloadInfo info,
                                       StorageAllocator allocator, com.bralerex.downloadlibrary.SegmentedDownload.Segment params) {
        return new DownloadTask2(context, helper, info, allocator, params);
    }
}
