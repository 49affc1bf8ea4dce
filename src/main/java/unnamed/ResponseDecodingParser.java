/*
 * Wraps a subclass's parse in a step that takes a string out of the response and decodes it when
 * the response's origin contains the feed host. The outcome is returned as a ParseResult.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

public abstract class ResponseDecodingParser<T> extends BaseResponseParser<T> {

    private static final String TAG = "bzd";
    private Context mContext;

    public ResponseDecodingParser(Context context) {
        mContext = context;
    }

    @Override
    public final ParseResult<T> parseResponse(Response response) {
        T result = null;
        try {
            String encodedParam = response.g.e();
            String origin = response.a.a.toString();
            // responses from the feed host are URL-encoded and need decoding first
            if (origin.contains("news.provider.example") && !TextUtils.isEmpty(encodedParam)) {
                encodedParam = FeedUrlFixer.decode(URLDecoder.decode(encodedParam, "utf-8"));
            }
            // Any exception, in decoding or in parse, leaves result null, so the ParseResult then
            // holds null instead of the call throwing.
            result = parse(encodedParam);
        } catch (Exception e) {
            // a failed parse yields an empty result
        }
        return new ParseResult<>(result);
    }

    public abstract T parse(String data);
}
