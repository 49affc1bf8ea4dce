/*
 * Gson type token for a List of NewsAndVideoBean, used to decode recommendation sub-lists; it
 * keeps the creating loader.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.List;

final class RecommendListType extends TypeToken<List<NewsAndVideoBean>> {
    final NewsFeedLoader loader;

RecommendListType(NewsFeedLoader newsFeedLoader) {
        this.loader = newsFeedLoader;
    }
}
