/*
 * Serializes request params with Gson into the JSON text that NewsRemoteSource sends as the POST
 * body.
 */
package unnamed;

import com.google.gson.Gson;
import com.service.newsfeed.contentloader.Converter;

/**
 * Writes news request params as the JSON body of a POST.
 */
public final class NewsResponseConverter<P> implements Converter<P, String> {

    private final Gson gson = new Gson();

    @Override
    public String convert(P from) {
        return gson.toJson(from);
    }
}
