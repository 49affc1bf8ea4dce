/*
 * Receives the end of an HTTP call: an I/O error or the response.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

/**
 * The answer of an HTTP call: the response, or the I/O error that ended the call.
 */
public interface ResponseCallback {
    void onFailure(IOException e);

    void onResponse(Response response) throws IOException;
}
