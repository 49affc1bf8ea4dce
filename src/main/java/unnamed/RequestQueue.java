/*
 * Runs push tasks one at a time, in the order they were added, on a single background thread that
 * is started on first use. Each Task builds its JSON body, posts it to the server address from
 * ResponseFactory plus its own path, and always hands exactly one result, the response or null, to
 * its listener.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends the push client's requests one after another on a background thread.
 */
public final class RequestQueue {
    /**
     * One worker thread, so a slow request delays every task queued after it.
     */
    private static ExecutorService executor;

    public static synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * start() is called on each add, so callers never need to start the queue first.
     */
    public static void add(Task task) {
        start();
        executor.execute(task);
    }

    /** A JSON POST to the push server; the listener gets the response, or null on failure. */
    public abstract static class Task implements Runnable {
        protected final Context context;
        private final ResponseListener<Response> listener;
        private final ResponseFactory.Builder factoryBuilder;

        protected Task(Context context, ResponseListener<Response> listener, ResponseFactory.Builder factoryBuilder) {
            this.context = context;
            this.listener = listener;
            this.factoryBuilder = factoryBuilder;
        }

        /**
         * Appended as is to the server address: a server.url ending in "/v1" with "/messages"
         * posts to ".../v1/messages".
         */
        protected abstract String path();

        protected abstract JSONObject body() throws Exception;

        @Override
        public final void run() {
            Response response = null;
            try {
                // The factory is rebuilt for each task, so a changed server.url applies to the
                // next request.
                ResponseFactory factory = factoryBuilder.build();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body().toString());
                Request request = new Request.Builder().url(factory.serverUrl + path()).post(body).build();
                // Non-2xx statuses still return a response; only thrown errors (body building, a
                // bad url, network I/O) end in null.
                response = factory.client.newCall(request).execute();
            } catch (Exception e) {
                // Any exception becomes a null result, so the listener is the single place where
                // failure is seen.
                response = null;
            }
            try {
                // The listener runs on the queue thread before the response is closed, so it must
                // read the body inside onResult.
                listener.onResult(response);
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }
}
