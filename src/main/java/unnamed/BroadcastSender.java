/*
 * Sends a broadcast with the given action, limited to this app's own package, so only receivers
 * inside the app get it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class BroadcastSender {

    public static void send(Context context, String action) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }
}
