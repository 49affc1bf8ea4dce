/*
 * Narrows ResultCallbackBase's answer to the status code alone; subclasses implement onResult(int)
 * and onFailure.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Result of binding the device with the push server: only the status code counts.
 */
public abstract class RegisterCallback extends ResultCallbackBase {

    public RegisterCallback(Context context) {
        super(context);
    }

    public final Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * Drops the data object; the code is -1 when the server's answer had no "code".
     */
    @Override
    public final void onResult(int statusCode, JSONObject entity) {
        onResult(statusCode);
    }

    public abstract void onResult(int result);
}
