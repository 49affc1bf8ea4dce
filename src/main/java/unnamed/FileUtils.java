/*
 * Derives a download's file name and locates storage volumes. generateFileName tries the
 * Content-Disposition header first, then the last segment of the decoded URL, then a default name.
 * It then picks an extension from the name or from the MIME type through MimeTypeMap. The storage
 * helpers scan the volumes reported by StorageDeviceUtils and, for the external one, check its
 * mount state.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obvabex.common.utils.StorageDeviceUtils;

public final class FileUtils {


    /**
     * Matches the header from "attachment;" to its end. Group 1 is an optional quote, and the name
     * in group 2 must be closed by the same quote. For example, attachment; filename="a.pdf" gives
     * a.pdf.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);


    public static String generateFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;
        int qmIndex = -1;

        boolean foundContentDisposition = false;
        if (contentDisposition != null) {
            final String parsed = parseFileNameFromDisposition(contentDisposition);
            if (parsed != null) {
                filename = parsed;
                // Only an attachment header sets this. Whenever a MIME type is given, it later
                // makes the name be returned unchanged.
                foundContentDisposition = contentDisposition.contains("attachment");
                // Keeps only the part after the last slash, so a header name like dir/a.pdf
                // becomes a.pdf.
                int slashIndex = filename.lastIndexOf('/') + 1;

                if (slashIndex > 0) {
                    filename = filename.substring(slashIndex);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                // Strip the query string
                qmIndex = decodedUrl.indexOf('?');
                // A '?' at index 0 is not treated as the start of a query.
                if (qmIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, qmIndex);
                }

                // A URL ending in a slash yields no name, which leaves the default below.
                if (!decodedUrl.endsWith("/")) {
                    final int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (filename == null) {
            filename = "downloadfile"; // Default filename, use default file extension
        }

        int dotIndex = filename.lastIndexOf('.');
        // With no dot, the extension must come from the MIME type. Failing that, text types get
        // .html or .txt and everything else gets .bin.
        boolean failedDotFix = dotIndex < 0;
        if (failedDotFix) {
            if(mimeType != null) {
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
                // Compare the last segment of the extension against the mime type.
                // If there's a mismatch, discard the entire extension.
                if(foundContentDisposition || "application/octet-stream".equals(mimeType) || "text/plain".equals(mimeType)){
                    // These cases keep the name exactly as derived and skip the extension checks.
                    return filename;
                }
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // Looks up the type implied by the text after the last dot. If it differs from the
                // given type, the given type's own extension is swapped in.
                String typeFromExt = mimeTypeMap.getMimeTypeFromExtension(filename.substring(dotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    // An apk name keeps its extension even when the given type maps to man.
                    if (ext != null && !(filename.substring(dotIndex+1).equals("apk") && ext.equals("man"))) {
                        extension = "." + ext;
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
        }
        return filename + extension;
    }

    /**
     * Returns the path of the first volume that StorageDeviceUtils marks EXTERNAL, or null if
     * there is none.
     */
    public static String getExternalStoragePath(Context context) {
        for (StorageDeviceUtils.StorageInfo storageInfo : StorageDeviceUtils.getAllStorageInfos(context)) {
            if (storageInfo.type == StorageDeviceUtils.StorageInfo.StorageType.EXTERNAL) {
                return storageInfo.path;
            }
        }
        return null;
    }

    /**
     * Falls back to any filename="..." pair when the strict attachment pattern fails; for example,
     * inline; filename="b.txt" gives b.txt. Returns null if neither pattern matches.
     */
    private static String parseFileNameFromDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
            String fileName = null;
            m = Pattern.compile("filename=\"(.+?)\"").matcher(contentDisposition);
            if (m.find()) {
                fileName = m.group(1);
            }
            return fileName;
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Same scan as getExternalStoragePath, for the first INTERNAL volume.
     */
    public static String getInternalStoragePath(Context context) {
        for (StorageDeviceUtils.StorageInfo storageInfo : StorageDeviceUtils.getAllStorageInfos(context)) {
            if (storageInfo.type == StorageDeviceUtils.StorageInfo.StorageType.INTERNAL) {
                return storageInfo.path;
            }
        }
        return null;
    }

    /**
     * Returns false when there is no external volume path, and below API 19 a path alone counts as
     * mounted. From API 19 on, it searches the app's external files directories for one whose
     * absolute path contains the volume path, and returns true only if that directory's state is
     * mounted.
     */
    public static boolean isExternalStorageMounted(Context context) {
        String path = getExternalStoragePath(context);
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                String state;
                File[] paths = context.getExternalFilesDirs(null);
                if (paths != null) {
                    for (File file : paths) {
                        if (file != null && file.getAbsolutePath().contains(path)) {
                            state = "unknown";
                            if (Build.VERSION.SDK_INT >= 21) {
                                state = Environment.getExternalStorageState(file);
                            } else if (Build.VERSION.SDK_INT >= 19) {
                                state = Environment.getStorageState(file);
                            }
                            if (state.equals("mounted")) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }
}
