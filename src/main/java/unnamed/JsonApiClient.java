/*
 * A lazily created singleton that owns one OkHttpClient and a main-looper Handler. postJson turns
 * the JSON object into text, encrypts its bytes with RsaUtils using a key decoded from an embedded
 * Base64 literal, Base64-encodes the result and enqueues it as an asynchronous POST.
 * JsonResponseCallback receives the outcome on an OkHttp thread and calls failure or success. Each
 * of these posts a notifier to mainHandler, so JsonCallback methods always run on the main thread.
 * cancelAll stops every queued and running call of the shared client.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 通过JSON API请求获取数据的客户端类。
 */
public final class JsonApiClient {

    /**
     * 请求服务器的回调。
     */
    public static abstract class JsonCallback<T> {

        /**
         * 请求成功。
         * @param t 响应内容。
         */
        public abstract void onSuccess(String t);

        /**
         * 请求失败。
         */
        public abstract void onFailure();
    }

    /**
     * Content type sent with postJson's body, although the body text is the Base64 string of the
     * encrypted bytes.
     */
    public static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");

    /**
     * Set once by the synchronized getInstance and reused for every later call.
     */
    private static JsonApiClient instance;

    private okhttp3.OkHttpClient httpClient;

    /**
     * Main-looper handler through which success and failure deliver results, whichever thread the
     * response arrived on.
     */
    Handler mainHandler;

    /**
     * 进行相关设置。
     */
    private JsonApiClient() {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        // 解析失败时返回空列表，而不是抛出异常
        builder.dns(new okhttp3.Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) {
                try {
                    return okhttp3.Dns.SYSTEM.lookup(hostname);
                } catch (Exception e) {
                    // An empty address list makes OkHttp fail the call with an
                    // UnknownHostException, so a failed lookup reaches the callback's onFailure
                    // instead of being thrown from this method.
                    return new ArrayList<>(0);
                }
            }
        });

        // 设置超时时间
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        // The read timeout is longer than the connect and write timeouts: 30 seconds for each read
        // while the response arrives.
        builder.readTimeout(30L, TimeUnit.SECONDS);

        builder.addInterceptor(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                okhttp3.Request.Builder reqBuilder = chain.request().newBuilder();
                okhttp3.Request request = reqBuilder.build();
                return chain.proceed(request);
            }
        });

        // A single client for all calls means they share one dispatcher, which is what cancelAll
        // relies on.
        httpClient = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void cancelAll() {
        // If no request has been made yet, this creates the client just to cancel on it.
        JsonApiClient client = JsonApiClient.getInstance();
        if (client.httpClient != null) {
            client.httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * 将Json数据用公钥加密后通过POST提交
     * @param url    请求的url
     * @param data     发送的json数据
     * @param callback 提交后的回调函数。
     */
    public static void postJson(String url, JSONObject data, JsonCallback callback) {
        JsonApiClient client = JsonApiClient.getInstance();

        // data must not be null; its text form is what gets encrypted.
        String json = data.toString();
        // On Android the default charset is UTF-8, matching the charset in JSON_MEDIA_TYPE.
        Charset charset = Charset.defaultCharset();

        ArgChecks.requireNotEmpty(json, "待加密数据不能为空！");
        ArgChecks.requireNonNull(charset, "数据编码不能为空！");
        ArgChecks.requireNotEmpty("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBkxN8ExKAK7opsRbK9X+I0hxSHThnPDaHSRS6QgcrV9aXnAaJARk7MXEZztlun1W1f3euBz05kgX+Y+S36nXGrhda1vW/RoKViqNxwTVKUT/NyZczTYf2Xi933e+lqQb+hQ1Qz/k+D3yk/GAGBMlGqhMeUBTZJ/M8Dtpw61Y1xwIDAQAB", "公钥数据不能为空！");

        byte[] bytes = json.getBytes(charset);
        ArgChecks.requireNonNull("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBkxN8ExKAK7opsRbK9X+I0hxSHThnPDaHSRS6QgcrV9aXnAaJARk7MXEZztlun1W1f3euBz05kgX+Y+S36nXGrhda1vW/RoKViqNxwTVKUT/NyZczTYf2Xi933e+lqQb+hQ1Qz/k+D3yk/GAGBMlGqhMeUBTZJ/M8Dtpw61Y1xwIDAQAB", "要进行解码的数据不能为null!");
        // The key literal is decoded with NO_WRAP, and the raw key bytes are passed to
        // RsaUtils.encryptByPublicKey together with the payload bytes.
        byte[] decodeBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBkxN8ExKAK7opsRbK9X+I0hxSHThnPDaHSRS6QgcrV9aXnAaJARk7MXEZztlun1W1f3euBz05kgX+Y+S36nXGrhda1vW/RoKViqNxwTVKUT/NyZczTYf2Xi933e+lqQb+hQ1Qz/k+D3yk/GAGBMlGqhMeUBTZJ/M8Dtpw61Y1xwIDAQAB", Base64.NO_WRAP);
        // NO_WRAP keeps the encoded body on one line, with no line breaks.
        String send64Data = Base64.encodeToString(RsaUtils.encryptByPublicKey(bytes, decodeBytes), Base64.NO_WRAP);

        final okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON_MEDIA_TYPE, send64Data);
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).method("POST", body).build();
        // enqueue returns at once; the result comes back later through JsonResponseCallback on an
        // OkHttp worker thread.
        client.httpClient.newCall(request).enqueue(new JsonResponseCallback(client, callback));
    }

    /**
     * Hands off to the main thread; the exception goes into the notifier but does not reach
     * JsonCallback.onFailure.
     */
    static void failure(final JsonApiClient client, final JsonCallback callback, final Exception e) {
        client.mainHandler.post(new FailureNotifier(client, callback, e));
    }

    static void success(final JsonApiClient client, final JsonApiClient.JsonCallback callback, final String result) {
        client.mainHandler.post(new SuccessNotifier(client, callback, result));
    }

    /**
     * 获取JsonApiClient的单例。
     * @return {@link JsonApiClient}的引用。
     */
    private synchronized static JsonApiClient getInstance() {
        if (instance == null) {
            instance = new JsonApiClient();
        }

        return instance;
    }
}
