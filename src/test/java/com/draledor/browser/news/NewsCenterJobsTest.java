/*
 * Exercises the news centre on the home page against a local NewsServer started through
 * NewsStandIn, reading state from the views and adapters directly. The helpers chain: center finds
 * the NewsCenterView, page takes a channel's fragment from its pager adapter, items reads that
 * page's adapter beans and indexOf finds a story id among them. Each returns null, an empty list
 * or -1 while views are not built yet, so they can sit inside HomeScreens.await conditions polled
 * before loading ends. count reads how often the server was asked for a call, which is how caching
 * is proven. activity is reassigned whenever a test relaunches the home page.
 */
package com.draledor.browser.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.news.activity.NewsDetailActivity;
import com.draledor.browser.news.adapter.NewsVideoAdapter;
import com.draledor.browser.news.adapter.viewholder.NewsNoImagesViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsVideoViewHolder;
import com.draledor.browser.news.utils.NewsDetailInfo;
import com.draledor.browser.news.view.NewsCenterView;
import com.draledor.browser.news.view.NewsDetailTitleBar;
import com.draledor.browser.news.view.NewsVideoFeedFragment;
import com.draledor.browser.settings.FontSizeSettingActivity;
import com.google.gson.JsonObject;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** Jobs of the news centre on the home page, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsCenterJobsTest {
    private Context context;
    private NewsServer server;
    private HomeMainActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = NewsStandIn.start(context);
    }

    @After
    public void tearDown() {
        // Stops whatever server the field holds; the no-server test stores its restarted server
        // there so this stops that one.
        server.stop();
    }

    private NewsCenterView center() {
        return activity.findViewById(R.id.main_news);
    }

    private NewsVideoFeedFragment page(int index) {
        NewsCenterView center = center();
        // Null while the view or its pager adapter is missing, so await conditions may call this
        // before the news centre exists.
        return center == null || center.pagerAdapter == null ? null : center.pagerAdapter.fragments.get(index);
    }

    private List<NewsAndVideoBean> items(int index) {
        NewsVideoFeedFragment page = page(index);
        if (page == null || page.getRecyclerView() == null) {
            return new ArrayList<>();
        }
        List<NewsAndVideoBean> beans = ((NewsVideoAdapter) page.getRecyclerView().getAdapter()).beans;
        return beans == null ? new ArrayList<NewsAndVideoBean>() : beans;
    }

    private int indexOf(int pageIndex, long id) {
        List<NewsAndVideoBean> list = items(pageIndex);
        for (int i = 0; i < list.size(); i++) {
            // Entries of news type 1004 are skipped even when the id matches, so only the story
            // itself is found.
            if (list.get(i).getId() == id && list.get(i).getNewsType() != 1004) {
                return i;
            }
        }
        return -1;
    }

    /** The home page is up with the first channel's first page listed. */
    private void openHome() throws Exception {
        activity = HomeScreens.launchHome();
        // Story 1001 on channel 0 is taken as the sign that the first page has loaded.
        HomeScreens.await(() -> indexOf(0, 1001) >= 0);
    }

    /** Binds the card at that position the way the list does. */
    private RecyclerView.ViewHolder bind(int pageIndex, int position) {
        RecyclerView list = page(pageIndex).getRecyclerView();
        NewsVideoAdapter adapter = (NewsVideoAdapter) list.getAdapter();
        // The holder is created and bound by hand, so the card exists even if the RecyclerView
        // never laid that position out; it is not added to any view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private int count(String call) {
        int n = 0;
        // Counts exact matches in the server's call log, e.g. "news.list 1" or "channel.list".
        for (String c : server.calls()) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void channelTabsAndFirstFeedShownTest() throws Exception {
        openHome();
        ViewGroup tabs = activity.findViewById(R.id.news_tab_strip);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Top Stories", ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        // every card type of the first page: right image, no image, big image, three images,
        // recommendations (as no-image cards) and the video
        NewsVideoAdapter adapter = (NewsVideoAdapter) page(0).getRecyclerView().getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        // Card types 1, 2, 3, 4 and 11 must each appear at least once in the first page; other
        // types may appear too.
        for (int type : new int[]{1, 2, 3, 4, 11}) {
            assertTrue("card type " + type + " in " + types, types.contains(type));
        }
    }

    @Test
    public void pullToRefreshShowsNewCountTest() throws Exception {
        openHome();
        // the first load's own tip goes away after 1.5 s
        HomeScreens.await(() -> items(0).get(0).getNewsType() != 1004);
        RecyclerView list = page(0).getRecyclerView();
        long t = SystemClock.uptimeMillis();
        // One downward drag at x 100 from y 100 to 900 over 150 ms, sent as down, two moves and up
        // straight to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
        // Story 1007 only arrives with the next fetch, so its presence marks the refresh as done.
        HomeScreens.await(() -> indexOf(0, 1007) >= 0);
        NewsAndVideoBean tip = items(0).get(0);
        assertEquals(1004, tip.getNewsType());
        // The first entry must be a type-1004 item whose message is browser_refresh_tip_str
        // formatted with 6, the count this refresh is expected to bring.
        assertEquals(context.getString(R.string.browser_refresh_tip_str, 6), tip.getRefreshNewsMsg());
    }

    @Test
    public void scrollingToTheEndLoadsMoreTest() throws Exception {
        openHome();
        // the list loads no more while the first load's own tip is up (1.5 s)
        HomeScreens.await(() -> items(0).get(0).getNewsType() != 1004);
        RecyclerView list = page(0).getRecyclerView();
        // Reaching the last item is what starts the next page's load; the wait then looks for
        // story 1007 from that page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        HomeScreens.await(() -> indexOf(0, 1007) >= 0);
        // the next page is appended after the first one
        assertTrue(indexOf(0, 1007) > indexOf(0, 1006));
    }

    @Test
    public void nextStartShowsTheCachedFeedTest() throws Exception {
        openHome();
        // The first launch asks once for the first page; after finishing and relaunching within
        // the cache time both counts must stay at one.
        assertEquals(1, count("news.list 1"));
        activity.finish();
        HomeScreens.settle();
        openHome();
        // within the cache time neither the channels nor the first channel's page are asked again
        assertEquals(1, count("news.list 1"));
        assertEquals(1, count("channel.list"));
    }

    @Test
    public void switchingChannelShowsItsFeedTest() throws Exception {
        openHome();
        // Selecting pager item 1 loads that channel's page; story 2001 with a "Tech: " title shows
        // its data came from the second channel.
        center().viewPager.setCurrentItem(1);
        HomeScreens.await(() -> indexOf(1, 2001) >= 0);
        assertTrue(items(1).get(indexOf(1, 2001)).getTitle().startsWith("Tech: "));
        // At least one request rather than exactly one, so an earlier fetch of that page does not
        // fail the check.
        assertTrue(count("news.list 2") >= 1);
    }

    @Test
    public void openingAnArticleShowsItsPageTest() throws Exception {
        openHome();
        // Story 1002 is bound as a no-image card; clicking its container starts NewsDetailActivity
        // with a NewsDetailInfo stored under its class name as the extra key.
        NewsNoImagesViewHolder card = (NewsNoImagesViewHolder) bind(0, indexOf(0, 1002));
        card.container.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        NewsDetailInfo info = (NewsDetailInfo) open.getSerializableExtra(NewsDetailInfo.class.getName());

        // The detail page is built from that same intent; its WebView is taken as the container's
        // first child.
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.news_detail_webview_container)).getChildAt(0);
        NewsDetailTitleBar bar = page.findViewById(R.id.page_title_bar);
        // quick view first, the third menu switches to the full page
        assertTrue(info.getQuickUrl().endsWith("story-1002-quick.html"));
        // Before any menu click the WebView's last load is the quick URL; the third menu then
        // loads the comUrl.
        assertEquals(info.getQuickUrl(), shadowOf(web).getLastLoadedUrl());
        bar.thirdMenu.performClick();
        assertEquals(info.getComUrl(), shadowOf(web).getLastLoadedUrl());

        // share
        bar.secondMenu.performClick();
        // Each secondMenu click shows the popup again, and menu(page) is read afresh so the newest
        // popup is the one clicked.
        menu(page).findViewById(R.id.news_detail_menu_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing goes through a chooser, and the wrapped intent's text must contain the share
        // URL.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(info.getShareUrl()));

        // font size: the setting page answers with the zoom
        bar.secondMenu.performClick();
        // The row with id news_detail_menu_copy is the one that starts FontSizeSettingActivity.
        menu(page).findViewById(R.id.news_detail_menu_copy).performClick();
        Intent font = shadowOf(page).getNextStartedActivity();
        assertEquals(FontSizeSettingActivity.class.getName(), font.getComponent().getClassName());
        FontSizeSettingActivity setting = Robolectric.buildActivity(FontSizeSettingActivity.class, font).setup().get();
        ((SeekBar) setting.findViewById(R.id.font_size_seek_bar)).setProgress(3);
        // The result is handed back by hand with null data, so the text zoom of 150 for seek
        // position 3 is not carried in the result intent.
        shadowOf(page).receiveResult(font, shadowOf(setting).getResultCode(), null);
        assertEquals(150, web.getSettings().getTextZoom());
    }

    /** The newest window on the screen: the page's menu popup once it is shown. */
    private static View menu(Activity page) {
        // The shadow window manager keeps views in the order they were added, so the last one is
        // the most recently shown.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    @Test
    public void dislikedItemLeavesAndReachesTheServerTest() throws Exception {
        openHome();
        NewsNoImagesViewHolder card = (NewsNoImagesViewHolder) bind(0, indexOf(0, 1002));
        // Clicking the card's info area opens the dislike panel, which the adapter holds as
        // dislikeView.
        card.infoLayout.performClick();
        NewsVideoAdapter adapter = (NewsVideoAdapter) page(0).getRecyclerView().getAdapter();
        assertNotNull(adapter.dislikeView);
        // story 1002 has one tag: one labelled tag row, no blank one
        TextView tag = (TextView) adapter.dislikeView.findViewById(R.id.feedbackTextOne);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertTrue(tag.getText().toString().endsWith("\"Politics\""));
        assertEquals(View.GONE, adapter.dislikeView.findViewById(R.id.feedbackTextTwo).getVisibility());
        // typeOneText removes the story at once, since indexOf is checked without waiting, while
        // the feedback reaches the server later, hence the await.
        adapter.dislikeView.findViewById(R.id.typeOneText).performClick();
        assertEquals(-1, indexOf(0, 1002));
        HomeScreens.await(() -> server.feedbacks().size() == 1);
        JsonObject feedback = server.feedbacks().get(0);
        // The feedback body carries the story id as resource_id and the chosen reason's first_id 1
        // in the first label.
        assertEquals(1002, feedback.get("resource_id").getAsLong());
        assertEquals(1, feedback.getAsJsonArray("labels").get(0).getAsJsonObject().get("first_id").getAsInt());
    }

    @Test
    public void inlineVideoPlaysTheChosenResolutionTest() throws Exception {
        openHome();
        String low = server.baseUrl() + "/files/videos/clip-360.mp4";
        // Robolectric's MediaPlayer needs media info for a source before it can prepare it, so the
        // 360p file is registered as 42000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(low), new ShadowMediaPlayer.MediaInfo(42000, 0));
        NewsVideoViewHolder card = (NewsVideoViewHolder) bind(0, indexOf(0, 1006));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(card.itemView);
        // the server lists 480p first; the list picks 360p
        assertEquals(1, card.videoView.getResolutionIndex());
        card.videoView.startPlayLogic();
        HomeScreens.settle();
        // Playing is reached only through the 360p source registered above, which confirms the
        // chosen resolution was the one loaded.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, card.videoView.getCurrentState());
        // GSYVideoManager keeps players in shared static state, so they are released before the
        // next test.
        GSYVideoManager.releaseAllVideos();
    }

    @Test
    public void noServerShowsErrorViewAndRetryLoadsTest() throws Exception {
        openHome();
        activity.finish();
        HomeScreens.settle();
        // The first launch has filled the cache; the server is stopped only after that activity is
        // gone.
        server.stop();
        // no cache time: the next start asks the (gone) server and falls back to cached channels
        context.getSharedPreferences("cloud_attr", Context.MODE_PRIVATE).edit()
                .putString(NewsStandIn.CACHE_MINUTES_KEY, "0").commit();
        activity = HomeScreens.launchHome();
        // The error view on the first channel's page shows the relaunch asked the server and
        // failed.
        HomeScreens.await(() -> page(0) != null
                && page(0).getView().findViewById(R.id.news_error_view).getVisibility() == View.VISIBLE);
        View error = page(0).getView().findViewById(R.id.news_error_view);
        // retry is ignored while the "no news" tip is up (1.5 s)
        HomeScreens.await(() -> items(0).stream().noneMatch(b -> b.getNewsType() == 1004));

        // A new server is started before retrying and kept in the field so tearDown stops it; the
        // error view must hide once story 1001 or 1007 is listed.
        server = NewsStandIn.start(context);
        error.performClick();
        HomeScreens.await(() -> indexOf(0, 1001) >= 0 || indexOf(0, 1007) >= 0);
        assertEquals(View.GONE, error.getVisibility());
    }
}
