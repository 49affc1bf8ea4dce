/*
 * Gson type token for a List of NewsAndVideoBean with no extra state.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.List;

public final class NewsListType extends TypeToken<List<NewsAndVideoBean>> {
}
