/*
 * Maps a request's params class to an address taken from the current ServerConfig and to the type
 * its answer's data is read into. NewsRemoteSource uses urlFor to send a request, and
 * NewsResponseParser uses dataTypeFor to read the answer. Both check the same three params classes
 * in the same order.
 */
package unnamed;

import com.service.newsfeed.bean.ChannelDataBean;
import com.service.newsfeed.bean.NewFeedBackDataBean;
import com.service.newsfeed.bean.NewsAndVideoDataBean;
import com.service.newsfeed.params.ChannelListFinalParam;
import com.service.newsfeed.params.NewsDislikeFinalParam;
import com.service.newsfeed.params.NewsFinalParam;

import java.lang.reflect.Type;

/**
 * Knows the three router methods of the news server: which address (from the server config) a
 * request goes to and which data type its answer holds.
 */
public final class NewsRemoteHelper {

    /** channel.list, news.list and user.feedback, as the server config names them. */
    public String urlFor(Object params) {
        ServerConfig config = ConfigHolder.getInstance().config;
        if (config == null) {
            // Until a server config is loaded no address exists, and null is handed to the loader.
            return null;
        }
        if (params instanceof ChannelListFinalParam) {
            return config.getRequestUrl();
        }
        if (params instanceof NewsFinalParam) {
            return config.getServerHost();
        }
        if (params instanceof NewsDislikeFinalParam) {
            return config.getSignKey();
        }
        // Params of any other class get no address.
        return null;
    }

    public Type dataTypeFor(Object params) {
        if (params instanceof ChannelListFinalParam) {
            return ChannelDataBean.class;
        }
        if (params instanceof NewsFinalParam) {
            return NewsAndVideoDataBean.class;
        }
        if (params instanceof NewsDislikeFinalParam) {
            return NewFeedBackDataBean.class;
        }
        // Unknown params are read as Object, so Gson gives plain maps, lists, strings or numbers.
        return Object.class;
    }
}
