/*
 * Tests that a news video plays at the chosen resolution inline, in full screen and in the online
 * player, all against Robolectric's shadow media player. Every URL used is registered with the
 * shadow in setUp, and the resolutions are stored unsorted, so each index picks a known label.
 * Playback starts only when the main looper is idled, so every start, switch or click is followed
 * by idle() before state is checked. GSYVideoManager is a singleton whose listener shows which
 * player view owns playback, and tearDown releases it so no test sees another's player.
 */
package com.service.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.news.adapter.NewsVideoAdapter;
import com.draledor.browser.news.adapter.viewholder.NewsVideoViewHolder;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.bean.ResolutionsDataBean;
import com.service.player.video.activity.PlayerOnlineVideoPickActivity;
import com.service.player.video.video.SmartPickVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A news video at a chosen resolution: inline, in full screen and in the online player. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoPlayTest {
    private static final String LOW = "http://localhost/news/v240.mp4";
    private static final String MID = "http://localhost/news/v360.mp4";
    private static final String HIGH = "http://localhost/news/v720.mp4";
    /**
     * A fresh list for each test, because JUnit builds a new instance per test; the order set in
     * setUp decides what every index below means.
     */
    private final List<ResolutionsDataBean> resolutions = new ArrayList<>();

    @Before
    public void setUp() {
        for (String url : new String[]{LOW, MID, HIGH}) {
            // MediaInfo(20000, 0) gives each source a 20000 ms length and no preparation delay, so
            // one idle is enough for the player to reach playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
        // Index 0 is 720p, 1 is 240p and 2 is 360p; the assertions below rely on this order, not
        // on any sorting.
        resolutions.add(new ResolutionsDataBean("720p", HIGH));
        resolutions.add(new ResolutionsDataBean("240p", LOW));
        resolutions.add(new ResolutionsDataBean("360p", MID));
    }

    @After
    public void tearDown() {
        // The manager outlives the test, so without this release the next test would start with a
        // stale listener and playing state.
        GSYVideoManager.releaseAllVideos();
    }

    private static void idle() {
        // Under Robolectric's paused looper, posted prepare and start callbacks run only when the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inlineVideoPlaysTheChosenResolutionAndGoesFullScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SmartPickVideo player = new SmartPickVideo(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(player, new FrameLayout.LayoutParams(600, 340));
        activity.setContentView(root);
        // Index 1 picks the second entry, 240p, which the size label must show.
        player.setUpResolutions(resolutions, 1, "Morning news");
        player.startPlayLogic();
        idle();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("240p", ((TextView) player.findViewById(R.id.gsy_switch_size)).getText().toString());

        // Going full screen builds a second player; the manager's listener moves to it, which is
        // how the test tells the copies apart.
        player.getFullscreenButton().performClick();
        GSYBaseVideoPlayer full = player.getCurrentPlayer();
        assertNotSame(player, full);
        assertSame(full, GSYVideoManager.instance().listener());
        assertTrue(GSYVideoManager.isFullState(activity));

        ((SmartPickVideo) full).switchResolution(0);
        idle();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, full.getCurrentState());
        assertEquals("720p", ((TextView) full.findViewById(R.id.gsy_switch_size)).getText().toString());

        // Leaving full screen hands the listener back to the inline player, and the 720p chosen in
        // full screen must carry over to its label.
        assertTrue(GSYVideoManager.backFromWindowFull(activity));
        assertSame(player, GSYVideoManager.instance().listener());
        assertEquals("720p", ((TextView) player.findViewById(R.id.gsy_switch_size)).getText().toString());
    }

    @Test
    public void fullScreenOfAVideoNotStartedOpensTheOnlinePlayerAt360p() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The card is bound but never started, so full screen has nothing playing to enlarge.
        RecyclerView.ViewHolder card = videoCard(host, new FrameLayout(host));
        ((NewsVideoViewHolder) card).videoView.getFullscreenButton().performClick();
        // A card that never played opens a separate activity instead of a full-screen copy; the
        // shadow records that start rather than running it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerOnlineVideoPickActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real activity so its extras drive the player.
        PlayerOnlineVideoPickActivity activity =
                Robolectric.buildActivity(PlayerOnlineVideoPickActivity.class, intent).setup().get();
        idle();
        SmartPickVideo player = (SmartPickVideo) activity.findViewById(R.id.video_player);
        GSYBaseVideoPlayer full = player.getCurrentPlayer();
        assertNotSame(player, full);
        // Index 2 in this list is 360p, so the online player must have chosen that entry and gone
        // straight to full screen.
        assertEquals(2, ((SmartPickVideo) full).getResolutionIndex());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, full.getCurrentState());

        // Back in this activity finishes it rather than only leaving full screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardResolutionChooserListsTheResolutionsAndPlaysTheChosenOne() {
        Activity host = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(host);
        RecyclerView.ViewHolder card = videoCard(host, root);
        root.addView(card.itemView);
        host.setContentView(root);
        SmartPickVideo player = ((NewsVideoViewHolder) card).videoView;
        player.startPlayLogic();
        idle();
        // The 720p source is told apart from the others by its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HIGH), new ShadowMediaPlayer.MediaInfo(45000, 0));

        // The size label opens the resolution chooser as a dialog.
        player.findViewById(R.id.gsy_switch_size).performClick();
        idle();
        // The chooser's list is the first child of the dialog's content view.
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Rows follow the list order, so row 1 must read 240p.
        assertEquals(3, rows.getChildCount());
        assertEquals("240p", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // Row 0 at position 0 is 720p.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();

        assertEquals("720p", ((TextView) player.findViewById(R.id.gsy_switch_size)).getText().toString());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Only the 720p source was re-registered at 45000 ms, while the others still report 20000,
        // so this length proves that URL was loaded.
        assertEquals(45000, GSYVideoManager.instance().getDuration());
    }

    /** A news video card of the feed's adapter, bound to a bean with the test's resolutions. */
    private RecyclerView.ViewHolder videoCard(Activity host, FrameLayout parent) {
        NewsAndVideoBean bean = new NewsAndVideoBean();
        // The adapter picks the card type from the bean, so getItemViewType(0) must return the
        // video card's type for this value.
        bean.setNewsType(1002);
        bean.setArticle_title("Morning news");
        bean.setResolutions(resolutions);
        NewsVideoAdapter adapter = new NewsVideoAdapter(host);
        // The singleton list is copied into a mutable list before it is handed to the adapter.
        adapter.setBeans(new ArrayList<>(Collections.singletonList(bean)));
        // Creating and then binding the holder follows the order RecyclerView uses, so the card's
        // player receives the bean's resolutions.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        return card;
    }
}
