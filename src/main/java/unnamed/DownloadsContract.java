/*
 * Status-code range checks and content-URI helpers for a downloads provider whose authority is
 * scoped to the calling app's package.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadsContract {

    public static final class Downloads implements BaseColumns {
        public static boolean isStatusSuccess(int statusCode){
            return statusCode >= 200 && statusCode < 300;
        }

        public static boolean isStatusError(int statusCode){
            // Errors span 400 to 599. So isStatusFinished is true for 200 to 299 and for 400 to
            // 599, but false for, say, 300 or 192.
            return statusCode >= 400 && statusCode < 600;
        }

        public static boolean isStatusFinished(int statusCode) {
            return isStatusSuccess(statusCode) || isStatusError(statusCode);
        }

        public static boolean isStatusWaiting(int status){
            return status == 190 || status == 192
                    || status == 195 || status == 194
                    || status == 196;
        }

        public static Uri getContentUri(Context context) {
            return Uri.parse("content://" + getAuthority(context) + "/" + "all_downloads");
        }

        /**
         * Joins a fixed prefix with the package name, so two apps using this code get distinct
         * authorities.
         */
        public static String getAuthority(Context context) {
            return "com.bralerex.downloadslibrary_"
                    + context.getPackageName();
        }
    }
}
