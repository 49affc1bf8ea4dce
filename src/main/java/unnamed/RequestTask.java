/*
 * Sends a Request built by RequestBuilder through one shared OkHttpClient, asynchronously, and
 * reports the outcome to a RequestCallback. The body's media type comes from the request type and
 * body class. Every reply goes through the parser into a ParseResult stamped with its HTTP code.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.request.ZeusRequestFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one Request with OkHttp off the calling thread and hands the parsed answer, or the
 * failure, to the callback on OkHttp's thread.
 */
public class RequestTask<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");
    /**
     * Created once on first use and shared by all tasks, so they share one connection pool.
     */
    private static OkHttpClient client;

    private final Context context;
    private final Request request;
    private final BaseResponseParser<T> parser;

    public RequestTask(Context context, Request request, BaseResponseParser<T> parser) {
        this.context = context;
        this.request = request;
        this.parser = parser;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Returns at once; the callback later gets onFinished or onFail on an OkHttp thread, never on
     * the caller's thread.
     */
    public void execute(final RequestCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url);
        // Any method other than "POST", including null, is sent as GET.
        if ("POST".equals(request.method)) {
            RequestBody body;
            // Bytes always go as octet-stream; any other body is sent as its string form, "" when
            // null, marked JSON only for TYPE_JSON requests.
            if (request.body instanceof byte[]) {
                body = RequestBody.create(BINARY, (byte[]) request.body);
            } else {
                String text = request.body == null ? "" : String.valueOf(request.body);
                body = RequestBody.create(request.type == ZeusRequestFactory.TYPE_JSON ? JSON : BINARY, text);
            }
            builder.post(body);
        } else {
            builder.get();
        }
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx replies are parsed too; the caller tells them apart by httpCode.
                    // Without a parser the result carries null data.
                    ParseResult<T> result = parser != null ? parser.parseResponse(response) : new ParseResult<T>(null);
                    result.httpCode = response.code();
                    callback.onFinished(result);
                } catch (Exception e) {
                    callback.onFail(e);
                } finally {
                    // Closed in every case so the connection returns to the pool; the parser must
                    // read the body before returning.
                    response.close();
                }
            }
        });
    }
}
