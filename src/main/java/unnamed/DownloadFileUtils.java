/*
 * Static helpers for downloaded files, built around an extension table that the static initializer
 * fills once. Each registered extension maps to a numeric category and a MIME type, and these
 * values drive the type checks, opening and naming. openFile uses getTypeInfo to send a file to an
 * in-app image, video, audio or text screen, and otherwise falls back to a system VIEW intent.
 * resolveFileName builds a save name from the Content-Disposition header, the URL and the MIME
 * type. Other members measure and clear caches, find storage folders whose paths are cached in
 * static fields under the class lock, and read, write or inflate files and bitmaps.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.service.filehandle.FileHandleDispatchActivity;
import com.service.filehandle.FileHandleImageActivity;
import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.draledor.browser.download.TextReaderActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.util.EncodingUtils;

public final class DownloadFileUtils {
    /**
     * Pairs one registered category with its MIME type; getTypeInfo returns the instance stored in
     * extensionInfoMap.
     */
    public static final class FileTypeInfo {
        public int category;
        public String mimeType;

        FileTypeInfo(int category, String mimeType) {
            this.category = category;
            this.mimeType = mimeType;
        }
    }

    /**
     * Path fragment with a separator at each end, so getStatusesDirectory can append it straight
     * to the external storage root.
     */
    public static final String whatsAppStatusesPath = File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses" + File.separator;
    /**
     * The empty string means the statuses folder has not been found yet, so getStatusesDirectory
     * checks the disk again on each call until the folder exists.
     */
    private static String statusesDirectory = "";

    /**
     * Keyed by upper-case extension without the dot; getTypeInfo upper-cases its lookup key to
     * match.
     */
    private static HashMap<String, FileTypeInfo> extensionInfoMap;
    /**
     * These reverse maps are keyed by MIME type and filled by registerType. When several
     * extensions share a MIME type, the last registration wins.
     */
    private static HashMap<String, Integer> mimeCategoryMap;
    private static HashMap<String, String> mimeExtensionMap;

    static {
        extensionInfoMap = new HashMap<>();
        mimeCategoryMap = new HashMap<>();
        mimeExtensionMap = new HashMap<>();

        // Order matters: a later call with the same key replaces the earlier entry in each of the
        // three maps.
        registerType("APK", 0, "application/vnd.android.package-archive");
        registerType("MP3", 1, "audio/mpeg");
        registerType("M4A", 2, "audio/mp4");
        registerType("WAV", 3, "audio/x-wav");
        registerType("AMR", 4, "audio/amr");
        registerType("AWB", 5, "audio/amr-wb");
        registerType("WMA", 6, "audio/x-ms-wma");
        registerType("OGG", 7, "audio/ogg");
        registerType("AAC", 8, "audio/aac");
        // Registering AAC again replaces its extension entry, so getTypeInfo("x.aac") returns
        // audio/aac-adts. Both AAC MIME types stay in the reverse maps, each pointing to category
        // 8 and extension AAC.
        registerType("AAC", 8, "audio/aac-adts");
        registerType("MKA", 9, "audio/x-matroska");
        registerType("FLAC", 10, "audio/flac");
        registerType("MID", 11, "audio/midi");
        // Three extensions share audio/midi, so getExtensionFromMime("audio/midi") returns RTTTL,
        // the last one registered.
        registerType("XMF", 11, "audio/midi");
        registerType("RTTTL", 11, "audio/midi");
        registerType("SMF", 12, "audio/sp-midi");
        registerType("IMY", 13, "audio/imelody");
        registerType("RMVB", 20, "video/vnd.rn-realvideo");
        registerType("MP4", 21, "video/mp4");
        // After this line, video/mp4 maps back to M4V and category 22, not to MP4 and 21.
        registerType("M4V", 22, "video/mp4");
        registerType("3GP", 23, "video/3gpp");
        registerType("3GPP", 23, "video/3gpp");
        registerType("3G2", 24, "video/3gpp2");
        registerType("3GPP2", 24, "video/3gpp2");
        registerType("FLV", 25, "video/x-flv");
        registerType("WMV", 26, "video/x-ms-wmv");
        registerType("AVI", 29, "video/avi");
        registerType("MKV", 27, "video/x-matroska");
        registerType("WEBM", 30, "video/webm");
        // TS gets an empty MIME type, so getMimeType("a.ts") returns the empty string and
        // getCategory("") returns 19.
        registerType("TS", 19, "");
        registerType("JPG", 31, "image/jpeg");
        registerType("JPEG", 31, "image/jpeg");
        registerType("GIF", 32, "image/gif");
        registerType("PNG", 33, "image/png");
        registerType("BMP", 34, "image/x-ms-bmp");
        registerType("WBMP", 35, "image/vnd.wap.wbmp");
        registerType("WEBP", 36, "image/webp");
        registerType("M3U", 41, "audio/x-mpegurl");
        registerType("PLS", 42, "audio/x-scpls");
        registerType("WPL", 43, "application/vnd.ms-wpl");
        registerType("TXT", 45, "text/plain");

        // Joins every registered extension with commas, in HashMap iteration order, which is
        // unspecified. The field's later declaration has no initializer, so the value assigned
        // here is kept.
        StringBuilder sb = new StringBuilder();
        Iterator<String> exts = extensionInfoMap.keySet().iterator();
        while (exts.hasNext()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(exts.next());
        }
        supportedExtensions = sb.toString();
    }

    /**
     * Writes one registration into all three maps, and put overwrites any existing key.
     */
    private static void registerType(String extension, int category, String mimeType) {
        extensionInfoMap.put(extension, new FileTypeInfo(category, mimeType));
        mimeCategoryMap.put(mimeType, category);
        mimeExtensionMap.put(mimeType, extension);
    }

    /**
     * True for categories 1 through 13, which covers every registered audio extension except the
     * playlist types (41 to 43). Category 0 is APK and is excluded.
     */
    public static boolean isAudioCategory(int category) {
        return (category > 0 && category <= 10)
                || (category >= 11 && category <= 13);
    }

    /**
     * Covers TS (19) through WEBM (30), the range of every registered video extension.
     */
    public static boolean isVideoCategory(int category) {
        return category >= 19 && category <= 30;
    }

    /**
     * JPG/JPEG (31) through WEBP (36).
     */
    public static boolean isImageCategory(int category) {
        return category >= 31 && category <= 36;
    }

    /**
     * Accepts category 0 or a path ending in lower-case ".apk". The suffix test is case sensitive,
     * so "A.APK" passes only through its category.
     */
    public static boolean isApkFile(int category, String filePath) {
        if (category == 0) {
            return true;
        }
        if (filePath != null && filePath.endsWith(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * Takes the text after the last dot and upper-cases it with Locale.ROOT, so "Clip.Mp4" looks
     * up MP4 and gets category 21. Returns null for null input, for no dot, for a trailing dot or
     * for an unregistered extension. A leading dot still works: ".mp3" finds MP3.
     */
    public static FileTypeInfo getTypeInfo(String filename) {
        if (filename == null) {
            return null;
        } else {
            int dotPos = filename.lastIndexOf(".");
            if (0 <= dotPos && dotPos < filename.length() - 1) {
                return extensionInfoMap.get(filename.substring(dotPos + 1).toUpperCase(Locale.ROOT));
            } else {
                return null;
            }
        }
    }

    /**
     * Null when the extension is unknown, and the empty string for TS.
     */
    public static String getMimeType(String filename) {
        FileTypeInfo info = getTypeInfo(filename);
        return info != null ? info.mimeType : null;
    }

    /**
     * This check and the ones below return false for any name getTypeInfo cannot resolve, so an
     * unregistered extension never counts as APK, image, video or audio.
     */
    public static boolean isApk(String filename) {
        FileTypeInfo info = getTypeInfo(filename);
        return info != null ? isApkFile(info.category, filename) : false;
    }

    public static boolean isImage(String filename) {
        FileTypeInfo info = getTypeInfo(filename);
        return info != null ? isImageCategory(info.category) : false;
    }

    public static boolean isVideo(String filename) {
        FileTypeInfo info = getTypeInfo(filename);
        return info != null ? isVideoCategory(info.category) : false;
    }

    public static boolean isAudio(String filename) {
        FileTypeInfo info = getTypeInfo(filename);
        return info != null ? isAudioCategory(info.category) : false;
    }

    /**
     * Returns -1 for an unregistered MIME type, including null, since HashMap accepts a null key
     * for lookup. The empty string maps to 19 through the TS registration.
     */
    public static int getCategory(String mimeType) {
        Integer cat = mimeCategoryMap.get(mimeType);
        if (cat == null) return -1;
        return cat;
    }

    /**
     * Returns the upper-case extension without a dot, or null. For a shared type this is the last
     * one registered, so "image/jpeg" gives JPEG.
     */
    public static String getExtensionFromMime(String mimeType) {
        return mimeExtensionMap.get(mimeType);
    }

    /**
     * Scales the source to 58 dp square and centers it on the frame resource, returning a new
     * bitmap of the frame's size. On success the source is recycled, so callers must not use it
     * afterwards. Returns null when the source or the frame is missing, and the bare frame if
     * drawing throws.
     */
    public static Bitmap makeThumbnailWithFrame(Context context, Bitmap source) {
        if (source == null) return null;

        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.rsetting_thumbnail_frame);
        if (background == null) return null;

        try {
            int width = background.getWidth(), height = background.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // 设置缩略图大小为58dip
            Bitmap image_thumb = Bitmap.createScaledBitmap(source, AppUtils.dpToPx(context, 58f), AppUtils.dpToPx(context, 58f), true);

            canvas.drawBitmap(background, 0, 0, null);
            // Centering offsets: with a 150 px frame and a 116 px thumbnail (58 dp at density 2),
            // each offset is (150 - 116) / 2 = 17. A thumbnail larger than the frame gives
            // negative offsets and is clipped.
            canvas.drawBitmap(image_thumb, (width - image_thumb.getWidth()) / 2, (height - image_thumb.getHeight()) / 2, null);

            canvas.save();
            canvas.restore();
            // 回收source
            if (source != null && !source.isRecycled() && image_thumb != source) {
                // createScaledBitmap may return the source object itself when the size already
                // matches, and the identity check skips recycling in that case.
                source.recycle();
            }
            return bitmap;
        } catch (Exception e) {
            return background;
        }
    }

    //  下载完成的图片预览
    public static void openImage(Context context, Uri uri, String mimeType) {
        // A null context makes this a no-op. Otherwise a stats event is logged before the image
        // screen starts.
        if (context == null) {
            return;
        }
        StatsReporter2.logNameTypeSource("file_deal_open", "image", "in_app_downloaded");
        Intent fileIntent = new Intent(context, FileHandleImageActivity.class);
        fileIntent.setDataAndType(uri, mimeType);
        fileIntent.putExtra("from_source", "in_app_downloaded");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof Activity))
            fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fileIntent);
    }

    // 打开文件
    public static void openFile(Activity activity, String filePath, String mime,
                                long length, String videoTitle, String videoThumb) {
        // Routes by registered extension: images, videos and audio open in-app and return early.
        // Other registered types (APK, playlists, TXT) fall through to the generic VIEW intent
        // below. So do unregistered files that are not text or are too large.
        File f = new File(filePath);
        // 根据后缀确定文件类型
        FileTypeInfo f_type_info = getTypeInfo(filePath);
        if (f_type_info != null) {
            // The image screen gets Uri.parse of the raw path, not a file URI, along with the
            // caller's MIME type.
            if (isImageCategory(f_type_info.category)) {
                //  使用独立的activity打开界面
                openImage(activity, Uri.parse(filePath), mime);
                return;
            } else {
                // With no title, the file name becomes the title, so "/sdcard/x/clip.mp4" gives
                // "clip.mp4". An empty result falls back to a fixed label.
                if (TextUtils.isEmpty(videoTitle) && !TextUtils.isEmpty(filePath)) {
                    videoTitle = f.getName();
                }
                String videoName = videoTitle;
                if (videoName.length() == 0) {
                    videoName = "downloaded video";
                }
                if (isVideoCategory(f_type_info.category)) {
                    StatsReporter2.logNameTypeSource("file_deal_open", "video", "in_app_downloaded");
                    PlayerLocalVideoListActivity.startSingleVideo(activity, filePath, videoName, "downloaded_single");
                    return;
                } else if (isAudioCategory(f_type_info.category)) {
                    // Audio goes to the dispatch screen with the caller's MIME type unchanged,
                    // because the fallback MIME type is computed only on the generic path further
                    // down.
                    Uri uri = Uri.parse(filePath);
                    if (activity != null) {
                        StatsReporter2.logNameTypeSource("file_deal_open", "audio", "in_app_downloaded");
                        Intent it = new Intent(activity, FileHandleDispatchActivity.class);
                        it.putExtra("from_source", "in_app_downloaded");
                        it.setDataAndType(uri, mime);
                        if (!(activity instanceof Activity))
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(it);
                    }
                    return;
                }
            }
        } else {
            // Reached only for extensions missing from the table. getFileExtension returns them
            // lower-cased and without any query part.
            String ext = getFileExtension(filePath);
            if (ext != null && (TextFileTypes.isPlainTextExtension(ext) || TextFileTypes.isReadableExtension(ext))) {
                // The limit is 3 * 1024 * 1024 = 3,145,728 bytes; a longer text file falls through
                // to the generic intent.
                if (length <= 3 * 1024 * 1024) {
                    // 所有文本格式文件使用内部浏览
                    Intent intent = new Intent(activity, TextReaderActivity.class);
                    intent.setData(Uri.fromFile(f));
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        // Generic fallback: a system VIEW intent in a new task with a load_url_in_app extra.
        // Exceptions from building the URI or starting the activity are swallowed, so in that case
        // nothing opens and the caller gets no error.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("load_url_in_app", true);
        intent.addCategory("android.intent.category.DEFAULT");
        // Lets the receiving app read the content URI that FileProvider produces below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (f.getName().endsWith(".apk")) {
            StatsReporter2.logNameTypeSource("file_deal_open", "apk", "in_app_downloaded");
        }

        Uri video_uri = null;
        if (TextUtils.isEmpty(mime)) {
            String f_name = f.getName();
            if (isApk(f_name)) {
                mime = "application/vnd.android.package-archive";
            } else {
                String category = "*";
                if (isAudio(f_name)) {
                    category = "audio";
                } else if (isVideo(f_name)) {
                    category = "video";
                } else if (isImage(f_name)) {
                    category = "image";
                }
                mime = category + "/*";
            }
        }
        try {
            // Above API 23, passing a file URI to another app throws, so a FileProvider URI is
            // built from the package name plus ".provider.UPLOAD". The file must lie under a path
            // that provider covers. Otherwise getUriForFile throws IllegalArgumentException, the
            // catch below drops the request and nothing opens.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                video_uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider.UPLOAD", f);
            } else {
                video_uri = Uri.fromFile(f);
            }
            intent.setDataAndType(video_uri, mime);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the saved download path if one is set. getDownloadDirectory is evaluated as the
     * default argument on every call, so the default folder gets created even when a preference
     * exists.
     */
    public static String getDownloadFilePath() {
        return UiPrefs.getString("download_file_path", getDownloadDirectory());
    }

    /**
     * Stays null after a failed lookup, so the next call to getSavedPageDir runs the whole lookup
     * again.
     */
    private static String cachedSavePath = null;

    /**
     * Builds a hidden folder under the external storage root, as root + "/." + name + "/", where
     * the name comes from StorageUtils.getDirectoryName. Returns null when storage is not mounted
     * or the folder cannot be created. The path is cached, but the folder is recreated if it has
     * been deleted since.
     */
    public static synchronized String getSavedPageDir(Context ctx) {
        if (cachedSavePath == null) {
            String cacheDir = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = null;
            } else {
                StringBuilder p = new StringBuilder(cacheDir);
                p.append(File.separator).append(".").append(StorageUtils.getDirectoryName(ctx, "draledor_saved_page")).append(File.separator);
                cacheDir = p.toString();

                if (!StorageUtils.ensureDirectory(cacheDir)) {
                    cacheDir = null;
                }
            }
            cachedSavePath = cacheDir;
        }

        if (cachedSavePath != null) {
            File d = new File(cachedSavePath);
            if (!d.exists()) {
                d.mkdirs();
            }
        }

        return cachedSavePath;
    }

    /**
     * Matches "attachment;" followed by a filename that runs to the end of the string. The
     * back-reference \1 requires a closing quote only when an opening one was present, so for
     * attachment; filename="a.pdf" group 2 is a.pdf.
     */
    private static final Pattern contentDispositionPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Set by the static initializer, not by this declaration.
     */
    public static String supportedExtensions;

    public static String getFileExtension(String filePath) {
        if (filePath == null) return null;
        int point = filePath.lastIndexOf(".");
        if (point >= 0 && point < filePath.length() - 1) {
            String exten = filePath.substring(point + 1, filePath.length()).toLowerCase(Locale.ROOT);
            if (exten.contains("?")) {
                exten = exten.substring(0, exten.indexOf("?"));
            }
            return exten;
        }
        return null;
    }

    /**
     * 去掉非法字符
     */
    public static String sanitizeFileName(String name) {
        // 操作系统: * ? : \ < > |
        Pattern illegalChars = Pattern.compile("[\\\\/:*?\"<>|-]");
        String san_name = null;
        if (name != null) {
            // The character class also holds '-', placed last so it is literal, so hyphens are
            // removed along with the listed characters: "a-b:c.txt" becomes "abc.txt". Null input
            // stays null.
            san_name = illegalChars.matcher(name).replaceAll("");
        }
        return san_name;
    }

    /**
     * Returns null, after logging, when the text is not valid Base64. Also returns null when the
     * bytes do not decode as an image.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            Log.e("IOUtils", "[catched]", e);
        }
        return bitmap;
    }

    /**
     * Opens the target, creating or truncating it, before the bitmap is checked. Returns false
     * when the file cannot be opened, when the bitmap is null or when compress fails. Quality 100
     * is the highest JPEG setting.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String saveFileName) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(saveFileName);
        } catch (Exception e) {
        }
        if (fileOutputStream != null) {
            return bitmap != null && bitmap.compress(compressFormat, 100, fileOutputStream);
        } else {
            return false;
        }
    }

    /**
     * Reads the archive's package info, then points sourceDir and publicSourceDir at the archive
     * so loadIcon can resolve the icon from its resources. Returns null when the archive cannot be
     * parsed or when the icon is not a BitmapDrawable, since the ClassCastException is caught.
     */
    public static Bitmap getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        Bitmap bitmap = null;
        PackageInfo info;
        try {
            info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                Drawable draw = appInfo.loadIcon(pm);
                bitmap = ((BitmapDrawable) draw).getBitmap();
            }
        } catch (Exception e) {
            // 找不到图标
        }
        return bitmap;
    }

    /**
     * Recursively sums file lengths. An unreadable directory, where listFiles returns null, adds
     * 0, and an exception returns the sum gathered so far.
     */
    private static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i].isDirectory()) {
                        size += getDirectorySize(fs[i]);
                    } else {
                        size += fs[i].length();
                    }
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Adds up the app cache directory, minus the image cache folder, and the WebView cache at
     * app_webview/Cache in the parent of the cache directory. Returns 0 if anything throws.
     */
    public static long getCacheSize(Context context) {
        File cacheRoot = null;
        File webViewCacheRoot = null;
        long totalSize = 0;
        try {
            cacheRoot = context.getCacheDir();
            if (cacheRoot != null && cacheRoot.exists()) {
                webViewCacheRoot = cacheRoot.getParentFile();
                totalSize += getCacheFilesSize(cacheRoot);
            }
            if (webViewCacheRoot != null && webViewCacheRoot.exists()) {
                File webViewCacheDir = new File(webViewCacheRoot, "app_webview");
                if (webViewCacheDir.exists()) {
                    File webViewCacheSubDir = new File(webViewCacheDir, "Cache");
                    if (webViewCacheSubDir.exists()) {
                        totalSize += getDirectorySize(webViewCacheSubDir);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return totalSize;
    }

    /**
     * Clears the same places getCacheSize measures: every entry in the cache directory except the
     * image cache folder, then the WebView Cache folder. Only files are deleted; directory trees
     * stay, and every failure is ignored.
     */
    public static void clearCache(Context context) {
        File cacheRoot = null;
        File webViewCacheRoot = null;
        try {
            cacheRoot = context.getCacheDir();
            if (cacheRoot != null && cacheRoot.exists()) {
                webViewCacheRoot = cacheRoot.getParentFile();
                File[] subFiles = cacheRoot.listFiles();
                if (subFiles != null) {
                    int length = subFiles.length;
                    for (int i = 0; i < length; i++) {
                        // 排除缓存图片
                        if ("image_manager_disk_cache".equals(subFiles[i].getName())) {
                            continue;
                        }
                        deleteRecursively(subFiles[i].getAbsolutePath());
                    }
                }
            }
            if (webViewCacheRoot != null && webViewCacheRoot.exists()) {
                File webViewCacheDir = new File(webViewCacheRoot, "app_webview");
                if (webViewCacheDir.exists()) {
                    File webViewCacheSubDir = new File(webViewCacheDir, "Cache");
                    if (webViewCacheSubDir.exists()) {
                        deleteRecursively(webViewCacheSubDir.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 递归删除文件，目录本身保留
    private static void deleteRecursively(String path) {
        // Works depth-first, handling children before the node itself. Empty paths and missing
        // files are ignored. No directory at any depth is deleted; each is only emptied of its
        // files.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child.getAbsolutePath());
                }
            }
        }
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        file.listFiles();
    }

    /**
     * Skips the image cache folder so the reported size matches what clearCache removes.
     */
    private static long getCacheFilesSize(File dir) {
        long size = 0;
        try {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                    // 排除缓存图片
                    if ("image_manager_disk_cache".equals(fs[i].getName())) {
                        continue;
                    }
                    size += getDirectorySize(fs[i]);
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    public static String getFileNameFromUrl(String url) {
        String fn = null;
        String decodedUrl = Uri.decode(url);
        if (decodedUrl != null) {
            int queryIndex = decodedUrl.indexOf('?');
            if (queryIndex > 0) {
                decodedUrl = decodedUrl.substring(0, queryIndex);
            }
            if (!decodedUrl.endsWith("/")) {
                int index = decodedUrl.lastIndexOf('/') + 1;
                if (index > 0) {
                    fn = decodedUrl.substring(index);
                }
            }
        }
        if (fn == null) fn = "downloadFile";
        return fn;
    }

    /**
     * Tries the attachment pattern first, then any filename="..." pair, so inline;
     * filename="r.pdf" gives r.pdf. Returns null when neither matches. A null header is not
     * handled here, so callers must check for it first.
     */
    private static String parseContentDispositionFileName(String contentDisposition) {
        try {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);
            if (m.find()) {
                String filename = m.group(2);
                // An unquoted value swallows any parameters that follow it. For attachment;
                // filename=a.zip; filename*=UTF-8''a.zip the capture is cut before filename*= and
                // stripped of ';' and spaces, leaving a.zip.
                if (filename.contains("filename*=")) {
                    int end = filename.indexOf("filename*=");
                    filename = filename.substring(0, end);
                    filename = filename.replace(";", "");
                    filename = filename.replace(" ", "");
                }
                return filename;
            }
            m = Pattern.compile("filename=\"(.+?)\"").matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Takes the name from Content-Disposition first, then from the last URL path segment, then
     * falls back to "downloadfile". The extension is then checked against the MIME type and kept,
     * replaced or added.
     */
    public static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;
        boolean landGuessForName = false;

        if (contentDisposition != null) {
            String suffix = parseContentDispositionFileName(contentDisposition);
            if (suffix != null) {
                // A name taken from an attachment header counts as final: if it has an extension,
                // it is returned unchanged further down.
                landGuessForName = contentDisposition.contains("attachment");
                // Drops any directory part of the header value, so "dir/a.zip" becomes "a.zip".
                int slash = suffix.lastIndexOf('/') + 1;
                if (slash > 0) {
                    filename = suffix.substring(slash);
                } else {
                    filename = suffix;
                }
            }
        }

        if (filename == null) {
            // Parses the URL the same way getFileNameFromUrl does, but the default name here
            // differs in case.
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (filename == null) {
            filename = "downloadfile";
        }
        int dotIndex = filename.lastIndexOf('.');
        // No extension: use the one MimeTypeMap gives for the MIME type, so "report" with
        // application/pdf becomes "report.pdf". For unmapped types, text/html gives ".html", other
        // text types give ".txt" and anything else gives ".bin".
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimeType != null) {
                // These generic types carry no extension information, so the name is returned with
                // its own extension.
                if (landGuessForName
                        || "application/octet-stream".equals(mimeType) || "text/plain".equals(mimeType)) {
                    return filename;
                }

                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                int lastDot = dotIndex + 1;
                // Replaces the extension only when it maps to a different known type. "photo.png"
                // served as image/jpeg takes the extension MimeTypeMap gives for image/jpeg, and
                // an extension MimeTypeMap does not know is kept.
                String typeFromExt = mimeTypeMap.getMimeTypeFromExtension(filename.substring(lastDot));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        // Special case: an .apk name whose MIME type maps to "man" keeps its .apk
                        // extension.
                        if ((!filename.substring(lastDot).equals("apk") || !extension.equals("man"))) {
                            extension = "." + extension;
                        } else {
                            extension = null;
                        }
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            // The stored extension already starts with the dot, so the base name drops it here;
            // otherwise the result would hold two dots.
            filename = filename.substring(0, dotIndex);
        }
        return filename + extension;
    }

    /**
     * 将bitmap转换为PNG格式的byte[]
     *
     * @param bitmap
     * @return bitmap为空或已回收时返回null
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument has no effect.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Looks in the app's private files first and falls back to bundled assets, returning null if
     * neither opens. Inflater(true) expects raw deflate data with no zlib header or checksum. The
     * caller must close the returned stream.
     */
    public static final InputStream openInflatedInput(Context context, String filePath) {
        InputStream in = null;
        try {
            in = context.openFileInput(filePath);
        } catch (final FileNotFoundException e) {
        }

        if (in == null) {
            try {
                in = context.getAssets().open(filePath);
            } catch (final IOException e) {
            }
        }

        if (in != null) {
            return new InflaterInputStream(in, new Inflater(true));
        }
        return null;
    }

    /**
     * Appends each line followed by '\n', so CRLF endings become LF and the text always ends with
     * a newline. A read error returns what was read so far, and the input stream is closed in
     * every case.
     */
    private static String readStreamAsString(InputStream in) {
        String output = "";
        InputStreamReader sReader = null;
        try {
            sReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(sReader);
            while (true) {
                final String line = reader.readLine();
                if (line == null) {
                    break;
                }
                output += line + "\n";
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(sReader);
            IoUtils.closeQuietly(in);
        }
        return output;
    }

    /**
     * Returns the empty string when the file cannot be opened.
     */
    private static String openAndReadText(Context context, String filePath) {
        InputStream in = null;
        try {
            in = StorageUtils.openInputStream(context, filePath);
        } catch (Exception e) {
            return "";
        }
        return readStreamAsString(in);
    }

    /**
     * Public entry for openAndReadText, with the same empty-string result on failure.
     */
    public static final String readTextFile(Context context, String filePath) {
        return openAndReadText(context, filePath);
    }

    /**
     * Wraps the stream in the same raw-deflate decoder as openInflatedInput but opens it through
     * StorageUtils; any failure returns null.
     */
    public static final InputStream openInflatedStream(Context context, String filePath) {
        InflaterInputStream in = null;
        try {
            in = new InflaterInputStream(StorageUtils.openInputStream(context, filePath), new Inflater(true));
        } catch (Exception e) {
        }
        return in;
    }

    /**
     * 读取本地文件到string
     */
    public static String readFileAsString(String filePath) {
        // Decodes the file as UTF-8. When the file cannot be opened, prints the stack trace and
        // returns the empty string.
        String output = "";
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            output = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return output;
    }

    /**
     * 按行读取输入流内容
     */
    public static final List<String> readLines(InputStream in) {
        // Each line is trimmed, and blank lines are kept as empty strings. On a read error the
        // lines gathered so far are returned, and the given stream is closed before returning.
        final List<String> list = new ArrayList<String>();
        InputStreamReader sReader = null;
        BufferedReader reader = null;
        try {
            sReader = new InputStreamReader(in);
            reader = new BufferedReader(sReader);
            while (true) {
                final String line = reader.readLine();
                if (line == null) {
                    break;
                }
                list.add(line.trim());
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(sReader);
            IoUtils.closeQuietly(in);
        }
        return list;
    }

    /**
     * Null until the first lookup, then cached for the life of the process.
     */
    private static String downloadDirectory;

    /**
     * Created on first call under external storage at "draledor/download" and cached after that.
     */
    public synchronized static String getDownloadDirectory() {
        // The path is cached even if mkdirs fails, so later calls return it without trying to
        // create the folder again.
        if (downloadDirectory == null) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (sdcard != null) {
                downloadDirectory = sdcard + "/draledor/download";
                File download = new File(downloadDirectory);
                if (!download.exists()) {
                    download.mkdirs();
                }
            }
        }

        return downloadDirectory;
    }

    /**
     * Returns the statuses folder under external storage only if it already exists; it is never
     * created. Otherwise returns the empty string, which leaves it uncached so the next call looks
     * again.
     */
    public synchronized static String getStatusesDirectory() {
        if (TextUtils.isEmpty(statusesDirectory)) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (sdcard != null) {
                statusesDirectory = sdcard + whatsAppStatusesPath;
                File statusesFile = new File(statusesDirectory);
                if (!statusesFile.exists()) {
                    statusesDirectory = "";
                }
            }
        }
        return statusesDirectory;
    }

    /**
     * Replaces the file's contents with the text in the given encoding. An unsupported encoding or
     * a file that cannot be opened is ignored. The class lock serialises this with the other
     * synchronized static methods here.
     */
    public static synchronized void writeTextFile(String filePath, String text, String encoding) {
        try {
            OutputStreamWriter oStreamWriter =
                    new OutputStreamWriter(new FileOutputStream(filePath), encoding);
            BufferedWriter writer = new BufferedWriter(oStreamWriter);
            writer.write(text);
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Probes the folder by creating a file whose name includes the current time, then deleting it.
     * An IOException from createNewFile, for example for a missing folder, leaves the result
     * false.
     */
    public static boolean isDirectoryWritable(String folder) {
        boolean writable = false;
        File file = null;
        try {
            file = new File(folder + File.separator + "tempfilecmdcmdcmdxx"
                    + System.currentTimeMillis());
            if (!file.exists()) {
                file.createNewFile();
            }
            writable = true;
        } catch (Exception e) {
        }

        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                writable = false;
            }
        }
        return writable;
    }

    /**
     * 获取文件长度
     *
     * @param filePath 文件路径
     * @return 文件长度
     */
    public static long getFileLength(String filePath) {
        // File.length returns 0 for a missing file, so 0 does not tell an empty file from an
        // absent one.
        return new File(filePath).length();
    }

    /**
     * Refuses to overwrite: returns false when the source is missing or the target exists.
     * renameTo itself can also return false, for example across file systems.
     */
    public static boolean renameFile(String srcPath, String targetPath) {
        File srcFile = new File(srcPath);
        File targetFile = new File(targetPath);
        if (srcFile.exists() && !targetFile.exists()) {
            return srcFile.renameTo(targetFile);
        } else {
            return false;
        }
    }

    /**
     * Keeps the trailing slash, so "/a/b.txt" gives "/a/". A path ending in '/' is returned
     * unchanged, and a path with no '/', like null or empty input, gives "".
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int subIndex = path.lastIndexOf("/") + 1;
        if (subIndex >= path.length()) {
            return path;
        }
        return path.substring(0, subIndex);
    }

    /**
     * Returns true when there is nothing to delete, meaning an empty path or a missing file.
     * Returns false when delete fails, for example on a non-empty directory, or when it throws.
     */
    public static boolean deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    return file.delete();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tests run in a fixed order (video, image, APK, audio), so each registered type gets one
     * label. "a.mp3" gives "audio", "a.m3u" gives "file" and an unregistered extension gives the
     * empty string.
     */
    public static String getFileCategory(String path) {
        FileTypeInfo f_type_info = getTypeInfo(path);
        String category = "";
        if (f_type_info == null) {
            return category;
        }
        if (isVideoCategory(f_type_info.category)) {
            category = "video";
        } else if (isImageCategory(f_type_info.category)) {
            category = "image";
        } else if (isApkFile(f_type_info.category, path)) {
            category = "apk";
        } else if (isAudioCategory(f_type_info.category)) {
            category = "audio";
        } else if (path.endsWith(".html") || path.endsWith(".mht")) {
            category = "offline_page";
        } else {
            category = "file";
        }
        return category;
    }

}
