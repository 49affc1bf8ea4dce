/*
 * Turns an HTTP response into a ParseResult wrapping a LoadResult tagged with the request's uuid.
 * errNum becomes the parse result's error code and errMsg the message. The data is read with the
 * source's Gson into the type the helper gives for these params. Failures never throw: they leave
 * data unset and put a message in its place.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.service.newsfeed.base.BaseRequestParams;
import com.service.newsfeed.contentloader.LoadResult;

import okhttp3.Response;

/**
 * Reads a news server answer {s, errNum, errMsg, consume, data} into a LoadResult: errNum 0 gives
 * the data as the type the request's method returns, anything else gives the error and no data.
 */
public final class NewsResponseParser<T> extends BaseResponseParser<LoadResult<T>> {

    private final NewsRemoteSource source;
    private final NewsRemoteHelper helper;
    private final BaseRequestParams params;

    public NewsResponseParser(NewsRemoteSource source, NewsRemoteHelper helper, BaseRequestParams params) {
        this.source = source;
        this.helper = helper;
        this.params = params;
    }

    @Override
    public ParseResult<LoadResult<T>> parseResponse(Response response) {
        LoadResult<T> loadResult = new LoadResult<>();
        // The uuid lets the caller match the answer to the request that produced it.
        loadResult.requestId = params != null ? params.getUuid() : null;
        ParseResult<LoadResult<T>> parseResult = new ParseResult<>(loadResult);
        try {
            // body().string() reads the body once and closes it.
            String body = response.body() != null ? response.body().string() : null;
            JsonElement root = body != null ? JsonParser.parseString(body) : null;
            if (root == null || !root.isJsonObject()) {
                // An empty body or non-object JSON such as "[]" or "null" gives only this message
                // and no data.
                loadResult.message = "empty answer";
                return parseResult;
            }
            JsonObject object = root.getAsJsonObject();
            // A missing errNum counts as success, so an answer holding only data is still read.
            int errNum = object.has("errNum") ? object.get("errNum").getAsInt() : 0;
            parseResult.errorCode = errNum;
            if (object.has("errMsg") && !object.get("errMsg").isJsonNull()) {
                loadResult.message = object.get("errMsg").getAsString();
            }
            // With a nonzero errNum, for example 5, any data is skipped, but errMsg is kept.
            if (errNum == 0 && object.has("data") && !object.get("data").isJsonNull()) {
                loadResult.data = source.gson.fromJson(object.get("data"), helper.dataTypeFor(params));
            }
        } catch (Exception e) {
            // Malformed JSON or a type mismatch lands here; data stays unset, and errorCode keeps
            // any value already read.
            loadResult.message = String.valueOf(e.getMessage());
        }
        return parseResult;
    }
}
