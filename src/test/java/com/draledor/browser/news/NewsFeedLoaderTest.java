/*
 * Calls NewsFeedLoader directly, with no screen, against a NewsServer started on the default data
 * with 6 as its second argument. setUp runs in a set order: the AppVersionStore first, then the
 * ContentConfig, and only then point, so the config in ConfigHolder when a test starts sends every
 * request to the local server. The feed callback appends one Object[] per answer, holding the list
 * or null and then either the cache flag or the error text. Loads answer asynchronously, so every
 * check waits through awaitList or HomeScreens.await.
 */
package com.draledor.browser.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.draledor.browser.homepage.HomeScreens;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.bean.NewsChannelDataBean;
import com.service.newsfeed.manager.ChannelDataCallback;
import com.service.newsfeed.manager.NewsFeedDataCallBack;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppVersionStore;
import unnamed.ChannelNewsRequest;
import unnamed.ConfigHolder;
import unnamed.ContentConfig;
import unnamed.NewsFeedLoader;
import unnamed.ServerConfig;

/** Rules of the feed loader against the stand-in server: item types, the cache and failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsFeedLoaderTest {
    private Context context;
    private NewsServer server;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the cloud config store the cache time is read from
        AppVersionStore.init(context);
        server = new NewsServer(NewsServer.DEFAULT_DATA, 6).start();
        new ContentConfig.Builder(context).build();
        point(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void point(final String base) {
        // All three addresses go to the base's router, told apart by the method query: news.list
        // for the feed, channel.list for channels and user.feedback under getSignKey.
        ConfigHolder.getInstance().config = new ServerConfig() {
            @Override
            public String getServerHost() {
                return base + "/router?method=news.list&protocol=dson";
            }

            @Override
            public String getRequestUrl() {
                return base + "/router?method=channel.list&protocol=dson";
            }

            @Override
            public String getSignKey() {
                return base + "/router?method=user.feedback&protocol=dson";
            }
        };
    }

    private final NewsFeedDataCallBack callback = new NewsFeedDataCallBack() {
        @Override
        public void onNewsFeedDataSuccess(List<NewsAndVideoBean> list, int type, boolean isCache) {
            // Success stores the list with its isCache flag; the type argument is dropped.
            results.add(new Object[]{list, isCache});
        }

        @Override
        public void onNewsFeedDataFailed(String errorMsg) {
            // Failure stores null in the list slot and the message in the flag slot, so element 1
            // is a Boolean or a String depending on the outcome.
            results.add(new Object[]{null, errorMsg});
        }
    };

    /**
     * Every request targets channel 1 at position 0; isSelected and isLoading are the two switches
     * the cache check turns on, isLoading taken from the user argument.
     */
    private ChannelNewsRequest request(boolean selected, boolean user) {
        ChannelNewsRequest request = new ChannelNewsRequest();
        request.channelId = 1;
        request.position = 0;
        request.isSelected = selected;
        request.isLoading = user;
        return request;
    }

    @SuppressWarnings("unchecked")
    private List<NewsAndVideoBean> awaitList(int count) throws Exception {
        HomeScreens.await(() -> results.size() >= count);
        // Returns the list of the count-th answer, counting from 1; on a failure this is null.
        return (List<NewsAndVideoBean>) results.get(count - 1)[0];
    }

    @Test
    public void itemTypesBecomeCardTypesTest() throws Exception {
        new NewsFeedLoader(context).loadNews(request(false, true), callback);
        List<NewsAndVideoBean> list = awaitList(1);
        // On failure element 1 is the error text, so a broken load reports why in the assertion
        // message.
        assertNotNull(results.get(0)[1].toString(), list);
        // four articles, a recommendation group of three opened up, one video with resolutions
        int articles = 0, recommended = 0, videos = 0;
        for (NewsAndVideoBean bean : list) {
            if (bean.getNewsType() == 1001) articles++;
            if (bean.getNewsType() == 1007) recommended++;
            if (bean.getNewsType() == 1002) {
                videos++;
                // Each video's play URL equals its source URL, and the entry is not vertical.
                assertEquals(bean.getSource_url(), bean.getPlayUrl());
                assertFalse(bean.isVertical());
            }
        }
        assertEquals(4, articles);
        assertEquals(3, recommended);
        assertEquals(1, videos);
    }

    @Test
    public void selectedTabIsServedFromCacheUntilUserAsksTest() throws Exception {
        // A cache time of "30" is stored in the cloud_attr preferences under NewsStandIn's key
        // before the loader is made.
        context.getSharedPreferences("cloud_attr", Context.MODE_PRIVATE).edit()
                .putString(NewsStandIn.CACHE_MINUTES_KEY, "30").commit();
        NewsFeedLoader loader = new NewsFeedLoader(context);
        loader.loadNews(request(true, true), callback);
        List<NewsAndVideoBean> first = awaitList(1);
        loader.loadNews(request(true, false), callback);
        List<NewsAndVideoBean> cached = awaitList(2);
        // The second, non-user load of the selected tab is answered from cache: isCache is TRUE,
        // the list matches the first, and the server still has one call.
        assertEquals(Boolean.TRUE, results.get(1)[1]);
        assertEquals(first.size(), cached.size());
        assertEquals(first.get(0).getTitle(), cached.get(0).getTitle());
        assertEquals(1, server.calls().size());
        // a user refresh goes to the server again
        loader.loadNews(request(true, true), callback);
        awaitList(3);
        // The user refresh is marked as not from cache and adds a second server call.
        assertEquals(Boolean.FALSE, results.get(2)[1]);
        assertEquals(2, server.calls().size());
    }

    @Test
    public void noServerFallsBackToCachedChannelsTest() throws Exception {
        final List<List<NewsChannelDataBean>> channels = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        ChannelDataCallback channelCallback = new ChannelDataCallback() {
            @Override
            public void onChannelDataSuccess(List<NewsChannelDataBean> data) {
                channels.add(data);
            }

            @Override
            public void onChannelDataFailed(String errorMsg) {
                failures.add(errorMsg);
            }
        };
        NewsFeedLoader loader = new NewsFeedLoader(context);
        ChannelNewsRequest request = new ChannelNewsRequest();
        // isExpanded is the only field set on this request; the loader is asked for channels with
        // false as its third argument.
        request.isExpanded = true;
        loader.loadChannels(channelCallback, request, false);
        HomeScreens.await(() -> channels.size() == 1);
        assertEquals("Top Stories", channels.get(0).get(0).getText());

        // With the server gone, the next channel load still succeeds with the three channels kept
        // from the first, and no failure is reported.
        server.stop();
        loader.loadChannels(channelCallback, request, false);
        HomeScreens.await(() -> channels.size() == 2);
        assertEquals(3, channels.get(1).size());
        assertTrue(failures.isEmpty());

        // and a failed feed request reports a failure
        loader.loadNews(request(false, true), callback);
        HomeScreens.await(() -> results.size() == 1);
        // The feed request fails, so the stored list slot is null.
        assertEquals(null, results.get(0)[0]);
    }
}
