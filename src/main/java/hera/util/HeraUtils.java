/*
 * Static helpers shared by the crash reporter: stream and file copy built on copyOrThrow, MD5
 * hashing that reads through copyOrThrow into memory, recursive delete, and device queries that
 * return a fallback instead of throwing.
 */
package hera.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stream, file, hash and device helpers of the crash reporter.
 */
public final class HeraUtils {

    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    public enum UploadType {
        NORMAL, SILENT, NATIVE
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is allowed and a failing close is swallowed, so it fits in finally blocks.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Copies the whole stream; a read or write error ends the copy early and gives 0. */
    public static long copy(InputStream in, OutputStream out) {
        try {
            return copyOrThrow(in, out);
        } catch (IOException ignored) {
            return 0;
        }
    }

    /**
     * Neither stream is closed here; the caller owns both. It reads 8192 bytes at a time, so a
     * 20000-byte stream arrives as 8192, 8192 and 3616 bytes and the method returns 20000.
     */
    public static long copyOrThrow(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static void copy(File src, File dest) throws IOException {
        // The input is opened outside the try, so a missing source throws before the destination
        // is created or truncated.
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            copyOrThrow(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        // listFiles gives null for an unreadable directory, which is then deleted as if it were
        // empty; that delete fails if it is not empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else if (!file.delete()) {
                    // The first file that cannot be deleted stops the walk and leaves the rest of
                    // the tree in place.
                    throw new IOException("Unable to delete file: " + file);
                }
            }
        }
        if (!directory.delete()) {
            throw new IOException("Unable to delete directory " + directory);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so -1 gives "ff"; a 16-byte MD5
            // digest becomes 32 lowercase hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hash(String text) {
        // Text is hashed as UTF-8 bytes, so the same string gives the same hash on every device.
        return text == null ? null : md5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String hash(byte[] bytes) {
        return bytes == null ? null : md5(bytes);
    }

    public static String hashFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is buffered in memory before hashing; any read error gives null.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyOrThrow(in, out);
            return md5(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * digest, digestText and fileKey are plain aliases of the hash methods above.
     */
    public static String digest(byte[] bytes) {
        return hash(bytes);
    }

    public static String digestText(String text) {
        return hash(text);
    }

    public static String fileKey(File file) {
        return hashFile(file);
    }

    /** The file's text, or null when it cannot be read. */
    public static String readText(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyOrThrow(in, out);
            // Decoded as UTF-8 whatever the device's default charset is.
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a package the manager does not know, gives -1.
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static NetworkType networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as NONE.
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            // Every connected type other than Wi-Fi, such as ethernet, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: a missing id gives an empty string.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public static final class Http {
        /** Keeps only the characters an HTTP header value may carry. */
        public static String cleanUserAgent(String userAgent) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < userAgent.length(); i++) {
                char c = userAgent.charAt(i);
                // Keeps only characters 0x20 through 0x7e, so a tab, a newline or a letter such as
                // é is removed while spaces stay.
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
