/*
 * Wraps system services in a Context to report the active network, to detect mobile roaming and to
 * cancel notifications by key. The notification manager is fetched once, in the constructor. The
 * connectivity and telephony services are fetched again on each call.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

final public class NetworkStatusHelper
{
  private Context context;
  private NotificationManager notificationManager;

  public NetworkStatusHelper(Context ctx) {
    this.context = ctx;

    // This service is cached here, so cancelNotification depends on the constructor having
    // received a non-null Context.
    this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
  }

  public final NetworkInfo getActiveNetworkInfo()
  {
    ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");

    if (connectivity == null)
    {
      return null;
    }

    return connectivity.getActiveNetworkInfo();
  }

  /**
   * The long key is narrowed to int, which keeps only its low 32 bits. For example, 4294967297
   * becomes 1.
   */
  public final void cancelNotification(long key) {
    this.notificationManager.cancel((int)key);
  }

  /**
   * Returns false when there is no connectivity service or no active network. Otherwise it returns
   * true only when the active network is type 0 and telephony reports roaming.
   */
  public final boolean isMobileRoaming()
  {
    ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");

    if (connectivity == null) {
      return false;
    }

    NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();

    // type 0 is a mobile connection
    boolean isMobile = (activeInfo != null) && (activeInfo.getType() == 0);

    TelephonyManager tmanager = (TelephonyManager)this.context.getSystemService("phone");

    return (isMobile) && (tmanager.isNetworkRoaming());
  }
}
