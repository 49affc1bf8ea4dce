/*
 * Holds one shared OkHttpClient with 10-second connect and write timeouts and a 30-second read
 * timeout, plus the JSON media type for request bodies.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    private static HttpClientHolder instance;
    /**
     * Public and shared; callers that reuse it share its connection pool and timeouts.
     */
    public OkHttpClient httpClient;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private HttpClientHolder() {
        super();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * The static synchronized method already holds the class lock, the same monitor as the inner
     * block.
     */
    public static synchronized HttpClientHolder getInstance() {
        synchronized(HttpClientHolder.class) {
            if(instance == null)
                instance = new HttpClientHolder();
            HttpClientHolder result = instance;
            return result;
        }
    }
}
