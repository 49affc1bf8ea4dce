/*
 * Passes a response body to a ResponseListener as a string; failures and read errors are dropped,
 * so the listener only hears of responses whose body was read.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public final class HttpResponseCallback implements ResponseCallback {
    private ResponseListener listener;

    public HttpResponseCallback(ResponseListener listener1) {
        super();
        listener = listener1;
    }

    @Override
    public final void onFailure(IOException ioexception) {
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        try {
            // string() reads the whole body into memory.
            String s = response.body().string();
            if(listener != null)
                listener.onResult(s);
            return;
        }
        catch(Exception exception) {
            return;
        }
    }
}
