/*
 * Finds video and image files in the statuses directory and copies chosen ones into the download
 * directory. All work goes through a Handler. scanFiles posts a scan message, and its handler
 * lists files and reports them to a StatusCallback. The two copy messages carry an Object[] of
 * item or list plus callback and copy on TaskExecutor. Each copied file is registered with
 * DownloadRepository; the callback then gets onSaved and a StatusEvent is posted to EventBus. One
 * shared instance keeps the context from its first creation.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.draledor.browser.status.StatusFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.utils.StorageDeviceUtils;

public class MediaFileScanner {
    /**
     * Context handed to DownloadRepository and StorageDeviceUtils; it is the one passed to the
     * first getInstance call.
     */
    Context context;
    public static MediaFileScanner instance;
    private MediaFileScanner(Context context) {
        this.context = context;
    }
    /**
     * Synchronized lazy creation; later calls return the existing instance and ignore their
     * context argument.
     */
    public static synchronized MediaFileScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaFileScanner(context);
        }
        return instance;
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so
     * messages are handled there and that thread needs a looper.
     */
    public Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_CONTENT_CHANGE:
                {
                    // Expects msg.obj as an Object[] with the List of StatusFileBean at index 0
                    // and the StatusCallback, possibly null, at index 1; any other shape throws
                    // ClassCastException.
                    Object[] datas = (Object[]) msg.obj;
                    List<StatusFileBean> result = (List<StatusFileBean>)datas[0];
                    StatusCallback callback = (StatusCallback)datas[1];

                    // A null or empty list returns silently with no callback at all.
                    if (result == null || result.size() == 0) {
                        break;
                    }
                    // Copying runs off the handler thread, so onError and onSaved are delivered on
                    // a TaskExecutor thread.
                    TaskExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public final void run() {
                            for (StatusFileBean item : result) {
                                // Free internal space is re-read for each item and must be
                                // strictly larger than its size: 500 bytes free with a 500-byte
                                // item counts as too little.
                                if (getInternalStorageSize() > item.fileSize) {
                                    // The copy keeps the source file name, so a same-named file
                                    // already in the download directory is overwritten.
                                    String path = DownloadFileUtils.getDownloadDirectory() + File.separator + item.fileName;
                                    try {
                                        int byteSum = 0;
                                        int byteRead = 0;
                                        // A missing source file is skipped without notice. A copy
                                        // exception reports onError and stops the loop.
                                        File oldfile = new File(item.filePath);
                                        if (oldfile.exists()) { //文件存在时
                                            try (InputStream inStream = new FileInputStream(item.filePath); //读入原文件
                                                 FileOutputStream fs = new FileOutputStream(path)) {
                                                // Copies in 1444-byte chunks; byteSum only feeds the
                                                // console print.
                                                byte[] buffer = new byte[1444];
                                                while ((byteRead = inStream.read(buffer)) != -1) {
                                                    byteSum += byteRead; //字节数 文件大小
                                                    System.out.println(byteSum);
                                                    fs.write(buffer, 0, byteRead);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (callback != null) {
                                            callback.onError();
                                        }
                                        break;
                                    }
                                    // The file is registered whenever something exists at the
                                    // destination path. That includes a file left from an earlier
                                    // copy.
                                    File file = new File(path);
                                    if (file.exists()) {

                                        // DownloadRepository records each destination file that
                                        // exists after the copy step.
                                        DownloadRepository.getInstance(MediaFileScanner.this.context).addFile(file);

                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                    // Running out of space stops the loop, leaving the remaining
                                    // items uncopied.
                                    break;
                                }
                            }
                            // Runs once after the loop, including when a break above ended it
                            // early; the StatusEvent is posted only when a callback was supplied.
                            if (callback != null) {
                                callback.onSaved();
                                org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent("status"));
                            }
                        }
                    });
                }
                break;
                case HANDLER_MSG_EDITOR_CONTENT_CHANGE: {
                    Object[] datas = (Object[]) msg.obj;
                    // Same Object[] layout as the list case, with one StatusFileBean at index 0.
                    StatusFileBean result = (StatusFileBean) datas[0];
                    StatusCallback callback = (StatusCallback)datas[1];

                    if (result == null) {
                        break;
                    }
                    // This space check runs on the handler thread before any work is queued, using
                    // the same strict comparison as the list case.
                    if (getInternalStorageSize() <= result.fileSize) {
                        if (callback != null) {
                            callback.onError();
                        }
                        break;
                    }
                    TaskExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public final void run() {

                            String path = DownloadFileUtils.getDownloadDirectory() + File.separator + result.fileName;
                            try {
                                int byteSum = 0;
                                int byteRead = 0;
                                File oldfile = new File(result.filePath);
                                if (oldfile.exists()) { //文件存在时
                                    try (InputStream inStream = new FileInputStream(result.filePath); //读入原文件
                                         FileOutputStream fs = new FileOutputStream(path)) {
                                        byte[] buffer = new byte[1444];
                                        while ((byteRead = inStream.read(buffer)) != -1) {
                                            byteSum += byteRead; //字节数 文件大小
                                            System.out.println(byteSum);
                                            fs.write(buffer, 0, byteRead);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError();
                                }
                                // Unlike the list case, a copy failure returns here, so onSaved is
                                // not called after onError.
                                return;
                            }
                            File file = new File(path);
                            if (file.exists()) {

                                DownloadRepository.getInstance(MediaFileScanner.this.context).addFile(file);

                            }
                            if (callback != null) {
                                callback.onSaved();
                                org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent("status"));
                            }
                        }
                    });
                }
                break;
                case HANDLER_MSG_SCAN_STATUS:
                {
                    // For a scan, msg.obj is the callback itself, not an array.
                    StatusCallback callback = (StatusCallback)msg.obj;

                    // The scan runs synchronously on the handler thread and does not descend into
                    // subdirectories.
                    String filePath = DownloadFileUtils.getStatusesDirectory();
                    List<StatusFileBean> beans = new ArrayList<>();
                    File file = new File(filePath);
                    // onStatusFiles gets null when the directory is missing or empty, and a
                    // possibly empty list when it holds files; a folder holding only notes.txt
                    // yields an empty list.
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length != 0) {
                            for (File childFile : files) {
                                if (childFile.isFile()) {
                                    String name = childFile.getName();
                                    String path = childFile.getAbsolutePath();
                                    long lastModified = childFile.lastModified();
                                    long length = childFile.length();
                                    // Names are lowercased before matching, so "CLIP.MP4" matches
                                    // ".mp4"; these video extensions set mediaType 0, the image
                                    // extensions below set 1, and other files are skipped.
                                    if (name.toLowerCase().endsWith(".avi")
                                            || name.toLowerCase().endsWith(".asf")
                                            || name.toLowerCase().endsWith(".divx")
                                            || name.toLowerCase().endsWith(".dvr-ms")
                                            || name.toLowerCase().endsWith(".f4v")
                                            || name.toLowerCase().endsWith(".flv")
                                            || name.toLowerCase().endsWith(".m3u8")
                                            || name.toLowerCase().endsWith(".m4v")
                                            || name.toLowerCase().endsWith(".mkv")
                                            || name.toLowerCase().endsWith(".mp4")
                                            || name.toLowerCase().endsWith(".mpeg")
                                            || name.toLowerCase().endsWith(".mpg")
                                            || name.toLowerCase().endsWith(".mov")
                                            || name.toLowerCase().endsWith(".mts")
                                            || name.toLowerCase().endsWith(".ogm")
                                            || name.toLowerCase().endsWith(".rm")
                                            || name.toLowerCase().endsWith(".rmvb")
                                            || name.toLowerCase().endsWith(".ts")
                                            || name.toLowerCase().endsWith(".vdat")
                                            || name.toLowerCase().endsWith(".vob")
                                            || name.toLowerCase().endsWith(".VOB")
                                            || name.toLowerCase().endsWith(".webm")
                                            || name.toLowerCase().endsWith(".wmv")
                                            || name.toLowerCase().endsWith(".wtv")
                                            || name.toLowerCase().endsWith(".vid")
                                            || name.toLowerCase().endsWith(".3gp")) {

                                        StatusFileBean bean = new StatusFileBean();
                                        bean.fileName = name;
                                        bean.filePath = path;
                                        bean.mediaType = 0;
                                        bean.lastModified = lastModified;
                                        bean.fileSize = length;
                                        beans.add(bean);
                                    } else if (name.toLowerCase().endsWith(".jpg")
                                            || name.toLowerCase().endsWith(".webp")
                                            || name.toLowerCase().endsWith(".jpeg")
                                            || name.toLowerCase().endsWith(".gif")
                                            || name.toLowerCase().endsWith(".png")) {
                                        StatusFileBean bean = new StatusFileBean();
                                        bean.fileName = name;
                                        bean.filePath = path;
                                        bean.mediaType = 1;
                                        bean.lastModified = lastModified;
                                        bean.fileSize = length;
                                        beans.add(bean);
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onStatusFiles(beans);
                            }
                        } else {
                            if (callback != null) {
                                callback.onStatusFiles(null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onStatusFiles(null);
                        }
                    }
                }
                break;
                default :

            }
        }
    };

    /**
     * Message codes dispatched in handleMessage; only their distinctness matters.
     */
    private static final int HANDLER_MSG_SCAN_STATUS = 0x000FF100;

    private static final int HANDLER_MSG_EDITOR_CONTENT_CHANGE = 0x000FF101;

    private static final int HANDLER_MSG_CONTENT_CHANGE = 0x000FF102;

    /**
     * Returns the available bytes of the last INTERNAL entry from StorageDeviceUtils, or 0 when there is
     * none. Callers compare it with a file size in bytes.
     */
    final long getInternalStorageSize() {
        long availableBytes = 0;
        for (StorageDeviceUtils.StorageInfo storage : StorageDeviceUtils.getAllStorageInfos(this.context)) {
            if (storage.type == StorageDeviceUtils.StorageInfo.StorageType.INTERNAL) {
                availableBytes = storage.availableBytes;
            }
        }
        return availableBytes;
    }

    /**
     * 扫描状态目录下的视频和图片文件
     */
    public final void scanFiles(StatusCallback callback) {
        // Queues the scan rather than running it, so results arrive after this method returns.
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(HANDLER_MSG_SCAN_STATUS, callback));
        }
    }

}
