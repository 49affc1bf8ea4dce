/*
 * Maps file extensions to MIME types through a fixed lookup table, and formats byte counts as
 * short size strings with a unit suffix.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;

public final class FileTypeUtils
{
    public final static HashMap<String, String> extensionToMimeType = new HashMap<String, String>();

    static {
        extensionToMimeType.put(".apk", "application/vnd.android.package-archive");
        extensionToMimeType.put(".avi", "video/x-msvideo");

        extensionToMimeType.put(".bmp", "image/*");

        extensionToMimeType.put(".doc", "application/msword");
        extensionToMimeType.put(".docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        extensionToMimeType.put(".xls", "application/vnd.ms-excel");
        extensionToMimeType.put(".xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

        extensionToMimeType.put(".gif", "image/*");
        extensionToMimeType.put(".jpeg", "image/*");
        extensionToMimeType.put(".jpg", "image/*");

        extensionToMimeType.put(".mp3", "audio/x-mpeg");
        extensionToMimeType.put(".mp4", "video/mp4");
        extensionToMimeType.put(".ogg", "audio/ogg");

        extensionToMimeType.put(".pdf", "application/pdf");
        extensionToMimeType.put(".png", "image/*");
        extensionToMimeType.put(".ppt", "application/vnd.ms-powerpoint");
        extensionToMimeType.put(".pptx","application/vnd.openxmlformats-officedocument.presentationml.presentation");

        extensionToMimeType.put(".rmvb","audio/x-pn-realaudio");

        extensionToMimeType.put(".wma", "audio/x-ms-wma");
        extensionToMimeType.put(".wmv", "audio/x-ms-wmv");
        extensionToMimeType.put(".wps", "application/vnd.ms-works");

        extensionToMimeType.put(".vcf", "text/x-vcard");

        extensionToMimeType.put(".flv", "video/*");

        extensionToMimeType.put(".txt", "text/plain");
        extensionToMimeType.put(".html", "text/html");
        extensionToMimeType.put(".htm", "text/htm");
    }

    /**
     * 将以字节为单位的文件大小转换为适合显示的格式, 如1.00MB
     */
    public static String formatFileSize(final long bytes) {
        float fileSize = bytes;
        String unit = "B";
        // A unit is promoted once the value passes 900, not 1024. For example, 1000 bytes becomes
        // 1000/1024 = 0.9766 and is shown as "0.98KB" rather than "1000B".
        if (fileSize > 900) {
            fileSize /= 1024;
            unit = "KB";
        }
        if (fileSize > 900) {
            fileSize /= 1024;
            unit = "MB";
        }
        if (fileSize > 900) {
            fileSize /= 1024;
            unit = "GB";
        }
        if (fileSize > 900) {
            fileSize /= 1024;
            unit = "TB";
        }
        // PB is the last step, so larger values stay in PB. The largest long, about 9.22e18 bytes,
        // gives 8192PB.
        if (fileSize > 900) {
            fileSize /= 1024;
            unit = "PB";
        }
        // The default locale sets the decimal separator, so some locales print "1,50MB" instead of
        // "1.50MB".
        Locale locale = Locale.getDefault();
        String result;
        // All three branches below 100 use two decimals. Only values from 100 up to 900 lose the
        // fraction: 500 bytes gives "500B" and 150 KB gives "150KB".
        if (fileSize < 1)
            result = String.format(locale, "%.2f", fileSize);
        else if (fileSize < 10)
            result = String.format(locale, "%.2f", fileSize);
        else if (fileSize < 100)
            result = String.format(locale, "%.2f", fileSize);
        else
            result = String.format(locale, "%.0f", fileSize);
        // The unit is appended directly, with no space.
        return result + unit;
    }

}
