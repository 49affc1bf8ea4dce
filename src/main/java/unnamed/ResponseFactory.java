/*
 * Gives each push request the shared OkHttpClient and the server address as read at build time.
 * The client is created once and reused; the address is read from push_sdk.prop on every build.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.brisarex.sdk.push.PushSdkProp;

/**
 * The HTTP client and push server address a push request is sent with.
 */
public final class ResponseFactory {
    /**
     * Shared by every factory, so all push requests reuse one client and its timeouts.
     */
    private static OkHttpClient sharedClient;

    public final OkHttpClient client;
    public final String serverUrl;

    /**
     * Package-private, so factories come only from Builder.
     */
    ResponseFactory(OkHttpClient client, String serverUrl) {
        this.client = client;
        this.serverUrl = serverUrl;
    }

    /** Reads the push server address (push_sdk.prop "server.url") when built. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ResponseFactory build() {
            // The lock stops two tasks from creating two clients at the same moment.
            synchronized (ResponseFactory.class) {
                if (sharedClient == null) {
                    // Connecting may take at most 15 s and each read may wait at most 30 s before
                    // the call fails.
                    sharedClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
            String url = PushSdkProp.getInstance(context).getProperty("server.url");
            // One trailing slash is removed so paths that start with "/" join cleanly: ".../api/"
            // + "/messages" gives ".../api/messages". A missing or empty value is passed on
            // unchanged.
            if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            return new ResponseFactory(sharedClient, url);
        }
    }
}
