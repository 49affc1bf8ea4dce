/*
 * Describes the active connection as a short label and reports whether any network is available,
 * both through ConnectivityManager's active NetworkInfo.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    /**
     * Returns the no-network string when there is no active network. An active network that is not
     * connected, or whose type is neither 0 nor 1, gives an empty string. Type 1 gives the Wi-Fi
     * string, and type 0 gives a generation label or the raw subtype name.
     */
    public static String getNetworkTypeName(Context context) {
        String netType = "";

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;
        if (networkInfo == null) {
            return context.getResources().getString(R.string.download_no_network);
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == 1) {
                netType = context.getResources().getString(R.string.download_task_network_wifi);
            } else if (networkInfo.getType() == 0) {
                // The subtype name stays the result for any subtype the switch does not bucket.
                netType = networkInfo.getSubtypeName();
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    // Unlisted subtypes keep their name unless it matches one of three 3G
                    // technology names, ignoring case; for example, a subtype named td-scdma
                    // becomes 3G.
                    default:
                        if (netType.equalsIgnoreCase("TD-SCDMA")
                                || netType.equalsIgnoreCase("WCDMA")
                                || netType.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        }
                }
            }
        }
        return netType;
    }

    /**
     * Uses isAvailable rather than isConnected, so a network where connectivity is possible but
     * not yet established still counts; a null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Goes through the application context and returns null when the context or the connectivity
     * service is missing, or when no network is active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if (context != null) {
            // ConnectivityManager提供管理手机网络连接操作
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                // NetworkInfo封装网络连接的信息
                networkInfo = connManager.getActiveNetworkInfo();
            }
        }
        return networkInfo;
    }
}
