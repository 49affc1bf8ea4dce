/*
 * Base of binary requests. A subclass supplies a header writer, a command byte and a body, and
 * send frames them in that order into one buffer and posts it. Each send builds its own
 * OkHttpClient with a 15 s connect and a 30 s read timeout. Failed connections are retried only
 * when the request reports itself as idempotent.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

import org.zeus.exception.ZeusRequestBuildFailException;

/**
 * A request to the attribution server. Sent as one POST to <server>/<name>: the request's header
 * (writeBody), its command byte and its FlatBuffers body; the cache key names the request in the
 * X-Request-Id header.
 */
public abstract class BaseZeusRequest {
    private final Context context;
    private final String name;

    protected BaseZeusRequest(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public final Context getContext() {
        return context;
    }

    public abstract byte[] buildRequestBody() throws ZeusRequestBuildFailException;

    public abstract String getCacheKey();

    public abstract void writeBody(BufferedSink sink) throws IOException;

    public abstract byte getCommand();

    public abstract boolean isIdempotent();

    public abstract boolean isAsync();

    public abstract byte getPriority();

    /** Sends the request to serverUrl; true when the server accepted it (HTTP 2xx). */
    public final boolean send(String serverUrl) throws IOException, ZeusRequestBuildFailException {
        // The receiver gets the header bytes, then one command byte, then the body, so changing
        // this order changes what goes over the wire.
        Buffer buffer = new Buffer();
        writeBody(buffer);
        buffer.writeByte(getCommand());
        // A body build failure throws ZeusRequestBuildFailException before any network call is
        // made.
        buffer.write(buildRequestBody());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(isIdempotent())
                .build();
        // serverUrl "S" and name "N" give the url "S/N"; the cache key travels as X-Request-Id.
        Request request = new Request.Builder()
                .url(serverUrl + "/" + name)
                .header("X-Request-Id", getCacheKey())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), buffer.readByteArray()))
                .build();
        // execute blocks the calling thread until an answer arrives or a timeout fires.
        Response response = client.newCall(request).execute();
        try {
            // Only the status decides the result; the body is never read, and close releases it.
            return response.isSuccessful();
        } finally {
            response.close();
        }
    }
}
