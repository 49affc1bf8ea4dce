/*
 * A process-wide sender of news requests. request builds a ContentLoader that posts the params as
 * JSON through NewsResponseConverter, reads the answer with NewsResponseParser and passes it to
 * the callback. The address comes from NewsRemoteHelper by the params' class. The parser uses the
 * shared gson to turn the answer's data into the type for that request.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.service.newsfeed.base.BaseRequestParams;
import com.service.newsfeed.contentloader.ContentLoader;
import com.service.newsfeed.contentloader.LoadCallback;

/**
 * Entry to the news server: sends a decorated request to the router method its params stand for
 * and hands the answer to the callback on the calling thread.
 */
public final class NewsRemoteSource {

    private static NewsRemoteSource instance;

    public final Context context;

    public final NewsRemoteHelper helper = new NewsRemoteHelper();

    final Gson gson = new Gson();

    private NewsRemoteSource(Context context) {
        // The application context is preferred so that the singleton keeps no activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; context arguments passed
     * later are ignored.
     */
    public static synchronized NewsRemoteSource getInstance(Context context) {
        if (instance == null) {
            instance = new NewsRemoteSource(context);
        }
        return instance;
    }

    /** Feed pages (news.list). */
    public <T, P extends BaseRequestParams> void load(LoadCallback<T> callback, P params) {
        // Same as request.
        request(callback, params);
    }

    public <T, P extends BaseRequestParams> void request(LoadCallback<T> callback, P params) {
        ContentLoader<P> loader = new ContentLoader.Builder<T, P>()
                .setMethod("POST")
                .setCallback(callback)
                .setConverter(new NewsResponseConverter<P>())
                .setParser(new NewsResponseParser<T>(this, helper, params))
                .build();
        loader.request(helper.urlFor(params), params);
    }
}
