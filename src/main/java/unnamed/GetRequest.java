/*
 * Base for GET API requests: it builds the final URL by adding each entry of getParams() as a
 * query parameter to getBaseUrl(), and it forces the method to GET with no body.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class GetRequest extends ApiRequest {

    @Override
    public final String getUrl() throws IOException {
        String baseUrl = getBaseUrl();
        Map<String,String> params = getParams();
        // With null params the base URL is returned as given, without being parsed or checked.
        if (params != null) {
            HttpUrl url = HttpUrl.parse(baseUrl);
            // HttpUrl.parse returns null for text that is not a well-formed http or https URL.
            if (url == null)
                throw new IOException("Illegal url: " + baseUrl);
            HttpUrl.Builder builder = url.newBuilder();
            for(Map.Entry<String,String> entry: params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                builder.addQueryParameter(name, value);
            }
            baseUrl = builder.build().toString();
        }
        return baseUrl;
    }

    protected abstract Map<String,String> getParams();

    @Override
    public final void configureRequest(Request.Builder reqBuilder) {
        // 重写RequestBody为null，不然get请求带了请求体okhttp会拒绝。
        reqBuilder.method("GET", null);
    }
}
