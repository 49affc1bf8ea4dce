/*
 * Sends and receives a broadcast, limited to this package, that announces registration success
 * under a custom action. register attaches a new receiver to the context, and sendRegSuccess fires
 * the broadcast with "reg_success" and a data extra. onReceive checks the action and the extra
 * name before tracking the event in debug builds. setCallback stores its callback in a static
 * field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public final class RegSuccessReceiver extends BroadcastReceiver {
    private static RegisterCallback callback;

    private RegSuccessReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Once the intent's own action matches, the action variable is reused for the extra's
            // action name.
            if (action != null && action.equals("b3dffb8b-a0e1-4ceb.-82d2-397164531cea")) {
                action = intent.getStringExtra("extra_action_name");
                String data = intent.getStringExtra("extra_action_data");
                if (!TextUtils.isEmpty(action) && action.equals("reg_success")) {
                    if (AppVersionStore.isDebug()) {
                        EventTracker.track(action, "");
                    }
                    if (data != null && data.equals("referrer")) {
                    }
                }
            }
        }
    }

    public static void register(Context context) {
        try {
            // Registration errors are swallowed, and each call registers a fresh receiver
            // instance.
            context.registerReceiver(new RegSuccessReceiver(), new IntentFilter("b3dffb8b-a0e1-4ceb.-82d2-397164531cea"));
        } catch (Exception e) {
        }
    }

    public static void sendRegSuccess(Context context, String data) {
        Intent intent = new Intent("b3dffb8b-a0e1-4ceb.-82d2-397164531cea");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_action_name", "reg_success");
        intent.putExtra("extra_action_data", data);
        context.sendBroadcast(intent);
    }

    public static void setCallback(RegisterCallback cb) {
        callback = cb;
    }

    /** What the app hands in to hear of a registration; it has no members of its own. */
    public interface RegisterCallback {
    }
}
