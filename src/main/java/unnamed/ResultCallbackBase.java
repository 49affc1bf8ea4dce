/*
 * Wraps a push reply as a ResponseListener and reduces it to a status code and data object.
 * Subclasses implement onResult and onFailure, and exactly one of the two is called per reply.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Turns the push server's answer {"code": N, "data": {...}} into onResult(N, data); no answer,
 * an HTTP error or an unreadable body give onFailure().
 */
public abstract class ResultCallbackBase {
    public final Context context;
    public final ResponseListener<Response> listener;
    public final ResponseFactory.Builder factoryBuilder;

    /**
     * The listener and factory builder are built here so a request class can take both straight
     * from this callback.
     */
    public ResultCallbackBase(Context context) {
        this.context = context;
        this.factoryBuilder = new ResponseFactory.Builder(context);
        this.listener = new ResponseListener<Response>() {
            @Override
            public void onResult(Response response) {
                // A non-2xx status or a missing body is a failure even when the server sent JSON.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    onFailure();
                    return;
                }
                JSONObject json;
                try {
                    // The body is read in full here, while the response is still open.
                    json = new JSONObject(response.body().string());
                } catch (Exception e) {
                    onFailure();
                    return;
                }
                // A missing "code" gives -1, and a missing or non-object "data" gives null. So
                // {"code":0,"data":{"a":1}} becomes onResult(0, {"a":1}), and {"data":5} becomes
                // onResult(-1, null).
                ResultCallbackBase.this.onResult(json.optInt("code", -1), json.optJSONObject("data"));
            }
        };
    }

    public abstract void onResult(int statusCode, JSONObject entity);

    public abstract void onFailure();
}
