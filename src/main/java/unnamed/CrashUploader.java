/*
 * Uploads crash reports over HTTP in three passes: the report built from the current UploadInfo
 * store, then every stored zip backlog file, then the reports yielded by CrashFileManager's
 * iterator, which are always sent as NATIVE. Each payload becomes a text body of URL-safe Base64
 * log data and a second Base64 part joined by '@'. It is posted to the report host's
 * report_v2.php, with Base64 query parameters built in buildRequest. A current report that fails
 * is written to a zip under the base directory, named by its upload type, so a later call sends it
 * from the backlog.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import hera.store.CrashReportStore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import hera.util.HeraUtils;
import hera.util.HeraUtils.NetworkType;
import hera.util.HeraUtils.UploadType;
import org.zalronor.crash.upload.UploadInfo;

/**
 * 异常上报工具
 */
public final class CrashUploader {
    private final UploadInfo uploadInfo;
    private final Context context;

    /**
     * 构造CrashUploader
     *
     * @param context    Context
     * @param uploadInfo 上传参数信息
     */
    public CrashUploader(Context context, UploadInfo uploadInfo) {
        this.context = context;
        this.uploadInfo = uploadInfo;
    }

    /**
     * 上传异常信息
     *
     * @return 当前异常上报失败返回false, 否则所有已存储的堆栈文件都处理完毕时返回true
     */
    public boolean uploadCrashes() {
        // Without upload parameters nothing is sent and the result is false.
        if (uploadInfo == null) {
            return false;
        }
        // Stored crash files are trimmed before anything new is read or written.
        CrashFileManager.trimCrashFiles(this.context);
        CrashReportStore store = uploadInfo.store;
        // 发送当前的上报, 保存发送日志和异常
        if (store != null) {
            // readCrashReport gives null when building throws IOException; null and empty reports
            // both fall through to the backlog pass.
            CrashReport data = readCrashReport(store);
            if (data != null && data.data != null && data.data.length > 0) {
                SendResult sendResult = sendPayload(data.key, data.data, uploadInfo);
                // On success the store's entries are saved under the request title, which is built
                // from version, product, device id, channel, digest and time, and then the
                // directory is emptied.
                String title = sendResult.request.title;

                if (title != null && sendResult.success) {
                    store.storeZipEntries(this.context, data.key, title);
                    store.clearDirectory();
                } else {
                    // Failure path: the store directory's name plus ".zip" becomes the backlog
                    // file, e.g. directory "abc" gives "abc.zip", "Ext_abc.zip" for a product
                    // ending in "_ext" or "Native_abc.zip" for one ending in "_native"; the
                    // backlog loop reads these prefixes back to choose the type.
                    String name = store.getDirectory().getName();
                    File destfile = new File(CrashPaths.baseDirectory(this.context), name + ".zip");
                    UploadInfo info = this.uploadInfo;
                    UploadType type;
                    if (info != null && info.product != null) {
                        String product = info.product;
                        if (product.endsWith("_ext")) {
                            type = UploadType.SILENT;
                        } else if (product.endsWith("_native")) {
                            type = UploadType.NATIVE;
                        } else {
                            type = UploadType.NORMAL;
                        }
                    } else type = UploadType.NORMAL;
                    switch (type) {
                        case SILENT:
                            destfile = new File(destfile.getParentFile(), "Ext_" + destfile.getName());
                            break;
                        case NATIVE:
                            destfile = new File(destfile.getParentFile(), "Native_" + destfile.getName());
                            break;
                        default:
                            break;
                    }
                    CrashFileManager.writeReport(this.context, store, destfile);
                    store.clearDirectory();
                    CrashFileManager.clearCrashFiles(this.context);
                    // Returning false here skips the backlog and iterator passes entirely, leaving
                    // them for a later call.
                    return false;
                }
            }
        }

        CrashPaths.createDirectories(this.context);
        // 开始上传所有已存储的堆栈
        List<File> zipFiles = CrashFileManager.listZipFiles(this.context);
        // backlogSize is fixed before the loop; the result compares it with successes plus IO
        // errors, so a file whose send failed and which stays on disk makes the result false.
        int backlogSize = zipFiles.size();
        int successCount = 0;     // 成功上传并删除堆栈的计数
        int errorCount = 0;       // 错误计数
        for (File zipFile : zipFiles) {
            ZipFile zfile = null;
            try {
                zfile = new ZipFile(zipFile);
                // Only the "crash/crash.log" entry is sent as the log part; a zip without it
                // counts as an error and is deleted like any unreadable zip.
                ZipEntry logger = zfile.getEntry("crash/crash.log");
                if (logger == null) {
                    throw new IOException("this zip\u00a0not contains crash.log.");
                }
                InputStream inputStream = zfile.getInputStream(logger);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Reads the whole log entry into memory; the send that follows takes its upload
                // type from the file name prefix: "Native_" gives NATIVE, "Ext_" gives SILENT and
                // anything else NORMAL, matching the names written in the failure path.
                HeraUtils.copyOrThrow(inputStream, output);
                // 提交数据
                boolean success = sendFile(zipFile, output.toByteArray(),
                        new UploadInfo(uploadInfo, zipFile.getName().startsWith("Native_") ? UploadType.NATIVE
                        : zipFile.getName().startsWith("Ext_") ? UploadType.SILENT : UploadType.NORMAL));
                if (success) {
                    // 删除文件, 并计数
                    successCount++;
                    // A file that was sent is deleted; a failed send keeps the file and is not
                    // counted.
                    zipFile.delete();
                }
            } catch (IOException ioe) {
                errorCount++;
                // Unreadable zips are deleted so they are not listed again on later calls, yet
                // errorCount still counts them as handled.
                zipFile.delete();
            } finally {
                HeraUtils.closeQuietly(zfile);
            }
        }

        CrashFileManager.trimLogFiles(this.context);
        Iterator<CrashReport> iterator = CrashFileManager.createReportIterator(this.context, this.uploadInfo);
        // Entries whose send fails are skipped by continue and kept; sent entries and empty or
        // null ones are removed through iterator.remove. None of this changes the returned value.
        while (iterator.hasNext()) {
            CrashReport data = iterator.next();
            if (data != null && data.data != null && data.data.length > 0) {
                UploadInfo info = new UploadInfo(uploadInfo, UploadType.NATIVE);
                if (!sendPayload(data.key, data.data, info).success) {
                    continue;
                }
            }
            iterator.remove();
        }
        CrashFileManager.clearCrashFiles(this.context);
        // Example: 5 files, 3 sent, 1 unreadable and 1 failed send give 4 against 5, so false; an
        // empty backlog gives true.
        return (successCount + errorCount) == backlogSize;
    }

    // Send payload

    private CrashReport readCrashReport(CrashReportStore store) {
        if (store == null) {
            return null;
        }
        CrashReport result = null;
        // Whether the network is Wi-Fi is passed to buildCrashReport; an IOException leaves result
        // null.
        boolean isWifi = HeraUtils.networkType(this.context) == NetworkType.WIFI;

        try {
            result = store.buildCrashReport(this.context, isWifi);
        } catch (IOException e) {
        }
        return result;
    }

    private synchronized SendResult sendPayload(byte[] fKey, byte[] data, UploadInfo info) {
        // The content key is the digest of fKey. The body is data and fKey each in URL-safe Base64
        // with no padding or wrapping, joined by '@'; e.g. data bytes "ab" and key byte "k" give
        // "YWI@aw".
        ReportRequest request = buildRequest(HeraUtils.digest(fKey), info, data);
        String logs = Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        String pref = Base64.encodeToString(fKey, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);

        String message = logs + '@' + pref;
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/plain");
        byte[] bytes = message.getBytes(Charset.forName("UTF-8"));
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, bytes, 0, bytes.length);

        boolean success = postReport(body, request);
        return new SendResult(request, success);
    }

    private synchronized boolean sendFile(File file, byte[] data, UploadInfo info) {
        ReportRequest request = buildRequest(HeraUtils.fileKey(file), info, data);
        // Here the content key comes from HeraUtils.fileKey and the second part is the file's
        // text; if that text can't be read (null), the file counts as not sent.
        String prefData = HeraUtils.readText(file);
        if (prefData == null) {
            return false;
        }

        String logs = Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        String pref = Base64.encodeToString(prefData.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);

        String message = logs + '@' + pref;

        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/plain");
        byte[] bytes = message.getBytes(Charset.forName("UTF-8"));
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, bytes, 0, bytes.length);
        return postReport(body, request);
    }

    /**
     * 构造上传请求参数
     *
     * @param contentKey 内容摘要
     * @param uploadInfo 参数信息
     * @param data       上传数据
     * @return 请求信息
     */
    @VisibleForTesting
    private ReportRequest buildRequest(final String contentKey, UploadInfo uploadInfo, byte[] data) {
        // The digest input is product, content key and "mobile" joined by underscores, and it
        // becomes the n parameter and part of the title.
        String input = uploadInfo.product + '_' + contentKey + '_' + "mobile";
        String digest = HeraUtils.digestText(input);

        // Time is whole seconds, narrowed to int for both the query and the title.
        long t = System.currentTimeMillis();
        t /= 1000;

        String product = uploadInfo.product;
        String os = "android";
        String deviceId = uploadInfo.deviceId;
        // An empty or null deviceId in UploadInfo falls back to HeraUtils.deviceId for both the
        // query and the title.
        if (TextUtils.isEmpty(deviceId)) deviceId = HeraUtils.deviceId(this.context);
        String version = uploadInfo.version;
        String channel = uploadInfo.channel;
        final String i = deviceId;
        // Example: product "p", version "1", channel "c" gives
        // "sp=p&o=android&i=<device>&v=1&c=c&t=<seconds>&n=<digest>", which is then Base64-encoded
        // as the request data; the title holds the same values in another order, joined by
        // underscores.
        String infos = String.format(Locale.US, "sp=%s&o=%s&i=%s&v=%s&c=%s&t=%d&n=%s", product, os, i, version, channel, (int)t, digest);
        String title = uploadInfo.version + '_' + os + '_' + uploadInfo.product + '_' + deviceId + '_' + uploadInfo.channel + '_' + digest + '_' + (int)t;

        String crashLog = new String(data, Charset.forName("utf-8"));
        crashLog = new String(Base64.encode(crashLog.getBytes(Charset.forName("utf-8")), Base64.NO_WRAP|Base64.NO_PADDING|Base64.URL_SAFE));

        final String url = String.format(Locale.US, "http://%s/report_v2.php", uploadInfo.reportHost);
        return new ReportRequest(url, Base64.encodeToString(infos.getBytes(), Base64.NO_WRAP|Base64.NO_PADDING|Base64.URL_SAFE), title);
    }


    // Send Report

    /**
     * 发送请求
     *
     * @param body    数据
     * @param request 请求信息
     * @return 如果Response状态正确, 返回true
     */
    private static boolean postReport(RequestBody body, ReportRequest request) {
        // Builds a new client on each call, with 10 s connect, 60 s write and 30 s read timeouts;
        // any exception while building or executing leaves response null, which gives false.
        Response response = null;
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.followRedirects(true);
            OkHttpClient client = clientBuilder.build();

            // The Base64 request data goes in the p query parameter, while the crash content goes
            // in the POST body.
            String url = request.url + "?p=" + request.data;
            Request.Builder requestBuilder = new Request.Builder().removeHeader("User-Agent");

            // The User-Agent is built from the Android release (or "1.0" when it is empty), the
            // default locale, the model and the build id, then passed through cleanUserAgent
            // before being set.
            StringBuilder builder = new StringBuilder();
            builder.append("Mozilla/5.0 (Linux; Android ");
            String version = Build.VERSION.RELEASE;
            if (!TextUtils.isEmpty(version)) {
                builder.append(version);
            } else {
                builder.append("1.0");
            }
            builder.append("; ");
            builder.append(Locale.getDefault().toString());
            builder.append("; ");
            version = Build.MODEL;
            if (!TextUtils.isEmpty(version)) {
                builder.append(version);
            }
            builder.append(" Build/");
            builder.append(Build.ID);
            builder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

            String ua = HeraUtils.Http.cleanUserAgent(builder.toString());
            Request http = requestBuilder
                    .header("User-Agent", ua)
                    .url(url)
                    .method("POST", body)
                    .build();
            response = client.newCall(http).execute();
        } catch (Throwable ignored) {
        }
        // Only a 2xx response counts as success; any response that was received is closed.
        boolean success = response != null && response.isSuccessful();
        if (response != null) {
            response.close();
        }
        return success;
    }

    /**
     * 上报结果数据.
     */
    static final class SendResult {
        /**
         * Pairs the request, whose title the caller uses to store entries, with the outcome of the
         * post.
         */
        public final ReportRequest request;
        public final boolean success;

        SendResult(ReportRequest request, boolean success) {
            this.request = request;
            this.success = success;
        }
    }

    /**
     * 上报请求数据.
     */
    static final class ReportRequest {
        /**
         * url is the report endpoint, data the Base64 query value and title the name used for
         * stored zip entries after a successful send.
         */
        public final String url;
        public final String data;
        public final String title;

        ReportRequest(String url, String data, String title) {
            this.url = url;
            this.data = data;
            this.title = title;
        }
    }
}
