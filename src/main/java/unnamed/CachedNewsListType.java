/*
 * Gson type token for a List of NewsAndVideoBean, used to decode cached news pages; it keeps the
 * loader that created it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.List;

final class CachedNewsListType extends TypeToken<List<NewsAndVideoBean>> {
    final NewsFeedLoader loader;

CachedNewsListType(NewsFeedLoader newsFeedLoader) {
        this.loader = newsFeedLoader;
    }
}
