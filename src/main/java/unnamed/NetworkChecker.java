/*
 * Returns the active network's info through ConnectivityManager. It returns null both when the
 * service is missing and when no network is active, so callers cannot tell these apart.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public final NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }
}
