/*
 * A queued push-server task for the /bind path. Its JSON body pairs this device's client id and
 * registration token with the package name and the device and version values of the push client's
 * config.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Binds this device's GCM registration id to its client id on the push server (/bind).
 */
public final class BindDeviceRequest extends RequestQueue.Task {
    private final String clientId;
    private final String registrationId;

    public BindDeviceRequest(Context context, String clientId, String registrationId,
                             ResponseListener<Response> listener, ResponseFactory.Builder factoryBuilder) {
        super(context, listener, factoryBuilder);
        this.clientId = clientId;
        this.registrationId = registrationId;
    }

    @Override
    protected String path() {
        return "/bind";
    }

    @Override
    protected JSONObject body() throws Exception {
        // The config is read when body() runs, not in the constructor.
        PushConfig config = PushClient.getInstance().getConfig();
        JSONObject json = new JSONObject();
        json.put("clientId", clientId);
        // The registration id is sent under the key "token".
        json.put("token", registrationId);
        json.put("package", context.getPackageName());
        json.put("deviceId", config.getDeviceId());
        json.put("androidId", config.getAndroidId());
        json.put("productId", config.getProductId());
        json.put("versionName", config.getVersionName());
        json.put("versionCode", config.getVersionCode());
        return json;
    }
}
