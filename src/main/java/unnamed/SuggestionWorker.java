/*
 * Singleton that runs online suggestion lookups in series on one HandlerThread. Callers send
 * message 1000 with a Request to workerHandler. fetch then builds the URL, reads the body over
 * HttpURLConnection and parses it with SuggestionParser, and posts the result to mainHandler for
 * listener. Requests are handled one at a time in the order sent, and any failure ends a request
 * quietly with no callback.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches online suggestions on its own thread: message 1000 carries a Request (keyword, engine);
 * the answer goes to listener on the main thread. The service address is "suggest_url" in
 * s_suggest.prop (q and engine are added as query parameters).
 */
public final class SuggestionWorker {
    public static final boolean DEBUG = false;
    private static SuggestionWorker instance;

    /**
     * Always the application context (see getInstance), so the long-lived singleton holds no
     * activity.
     */
    final Context context;
    public Handler workerHandler;
    /**
     * Written on the worker thread only after a successful parse; failed or skipped requests leave
     * it unchanged.
     */
    public String lastKeyword = "";
    public SuggestionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final class Request {
        final String keyword;
        final String engine;

        public Request(String keyword, String engine) {
            this.keyword = keyword;
            this.engine = engine;
        }
    }

    private SuggestionWorker(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("suggestion-worker");
        thread.start();
        workerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes, and a 1000 message without a Request, are ignored.
                if (msg.what == 1000 && msg.obj instanceof Request) {
                    fetch((Request) msg.obj);
                }
            }
        };
    }

    public static synchronized SuggestionWorker getInstance(Context context) {
        if (instance == null) {
            instance = new SuggestionWorker(context.getApplicationContext());
        }
        return instance;
    }

    private void fetch(final Request request) {
        String base = SuggestPrefs.getInstance(context).getString("suggest_url", "");
        // A missing service address or an empty keyword ends the request with no callback.
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(request.keyword)) {
            return;
        }
        // Uri.Builder encodes the query values: keyword "a b" with engine "x" gives
        // base?q=a%20b&engine=x.
        String url = Uri.parse(base).buildUpon().appendQueryParameter("q", request.keyword)
                .appendQueryParameter("engine", request.engine).build().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only status 200 is read; any other code ends the request quietly, and the finally
            // block still disconnects.
            if (conn.getResponseCode() != 200) {
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            final List<SuggestionItem> list = SuggestionParser.parse(out.toString("UTF-8"));
            lastKeyword = request.keyword;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // listener is read on the main thread when the posted task runs, so it must be
                    // set by then to receive the answer.
                    if (listener != null) {
                        listener.onSuggestions(request.keyword, list);
                    }
                }
            });
        } catch (Exception ignored) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
