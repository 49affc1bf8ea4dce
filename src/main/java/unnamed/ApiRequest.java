/*
 * Subclasses supply getUrl, which may throw IOException, and a base URL. They also implement
 * configureRequest, which adds their settings to the passed OkHttp Request.Builder.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;

/**
 * A request to the server: the URL it goes to (built from its base URL) and how it sets up the
 * OkHttp request builder.
 */
public abstract class ApiRequest {
    public abstract String getUrl() throws IOException;

    protected abstract String getBaseUrl();

    public abstract void configureRequest(Request.Builder reqBuilder);
}
