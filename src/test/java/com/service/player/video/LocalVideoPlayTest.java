/*
 * Plays videos in PlayerLocalVideoListActivity through GSYVideoPlayer, with Robolectric's
 * ShadowMediaPlayer supplying a duration for each registered path. setUp registers 8000 ms for the
 * first list path and 6000 ms for the second. tearDown releases all GSY videos, because
 * GSYVideoManager is a singleton that would otherwise carry one test's playback into the next.
 * openList builds a two-video list, launches it through LocalVideoLauncher from a host activity
 * and builds the player activity from the intent that host started. current returns the player in
 * use. The tests cover the controls, auto-advance and replay, an unplayable file handed to another
 * app, and VIEW intents coming from other apps.
 */
package com.service.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;
import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.service.player.video.video.LocalListVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.FileUriProvider;
import unnamed.LocalVideoLauncher;

/** The local player: a My Videos list, a video opened by another app, the end of a video. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayTest {
    /**
     * These paths are not real files; ShadowMediaPlayer answers for them with the media info
     * registered in setUp.
     */
    private static final String FIRST = "/sdcard/Movies/first.mp4";
    private static final String SECOND = "/sdcard/Movies/second.mp4";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaInfo takes a duration and a preparation delay: this clip lasts 8000 ms and prepares
        // with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void tearDown() {
        GSYVideoManager.releaseAllVideos();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, such as prepare and state callbacks,
        // without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocalListVideoPlayer current(PlayerLocalVideoListActivity activity) {
        // getCurrentPlayer is used instead of the layout's own player because playback starts in
        // full screen, as the first test checks.
        return (LocalListVideoPlayer) activity.getGSYVideoPlayer().getCurrentPlayer();
    }

    private PlayerLocalVideoListActivity openList(String scene) {
        Activity host = Robolectric.setupActivity(Activity.class);
        List<GSYVideoModel> list = new ArrayList<>();
        list.add(new GSYVideoModel(FIRST, "first"));
        list.add(new GSYVideoModel(SECOND, "second"));
        // Index 0 starts playback at FIRST. The launcher only starts an activity, so that intent
        // is read from the host's shadow and the activity is built from it by hand.
        LocalVideoLauncher.openLocalVideoList(host, list, 0, scene);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PlayerLocalVideoListActivity activity =
                Robolectric.buildActivity(PlayerLocalVideoListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void myVideosListPlaysPausesSeeksGoesToNextAndPreviousAndShares() {
        PlayerLocalVideoListActivity activity = openList("my_videos");
        LocalListVideoPlayer player = current(activity);
        assertTrue(player.isIfCurrentIsFullscreen());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("first", ((TextView) player.findViewById(R.id.gsy_title)).getText().toString());

        // gsy_start toggles playback: the first click pauses it and the second resumes it.
        player.findViewById(R.id.gsy_start).performClick();
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertFalse(GSYVideoManager.instance().isPlaying());
        player.findViewById(R.id.gsy_start).performClick();
        assertTrue(GSYVideoManager.instance().isPlaying());

        // A seek to 5000 ms of the 8000 ms clip must leave the position at 5000 or later once the
        // looper has run.
        player.seekTo(5000);
        idle();
        assertTrue(GSYVideoManager.instance().getCurrentPosition() >= 5000);

        // iv_next moves to SECOND; the 6000 ms duration proves that the new source was loaded and
        // not just the new title.
        player.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("second", ((TextView) player.findViewById(R.id.gsy_title)).getText().toString());
        assertEquals(6000, GSYVideoManager.instance().getDuration());

        player.findViewById(R.id.iv_last).performClick();
        idle();
        assertEquals("first", ((TextView) player.findViewById(R.id.gsy_title)).getText().toString());

        player.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the SEND intent sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theEndOfTheListShowsReplayWhichPlaysAgain() {
        PlayerLocalVideoListActivity activity = openList("downloaded");
        LocalListVideoPlayer player = current(activity);
        // Nine seconds runs past FIRST's 8000 ms, so completing it must advance to SECOND. Seven
        // more seconds runs past SECOND's 6000 ms, and with no next item the player stays in
        // AUTO_COMPLETE with the completion panel shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("second", ((TextView) player.findViewById(R.id.gsy_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        View complete = player.findViewById(R.id.rl_state_complete);
        assertEquals(View.VISIBLE, complete.getVisibility());

        // Replay must start playback again and hide the videoState view.
        player.findViewById(R.id.ll_replay).performClick();
        idle();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(View.GONE, player.findViewById(R.id.videoState).getVisibility());
    }

    @Test
    public void aFileThatCannotBePlayedShowsRetryWhichHandsItToAnotherPlayer() {
        String broken = "/sdcard/Movies/broken.mp4";
        // Setting the data source for this path throws the IOException, so playback ends in the
        // error state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("bad file"));
        Activity host = Robolectric.setupActivity(Activity.class);
        List<GSYVideoModel> list = new ArrayList<>();
        list.add(new GSYVideoModel(broken, "broken"));
        LocalVideoLauncher.openLocalVideoList(host, list, 0, "my_videos");
        PlayerLocalVideoListActivity activity = Robolectric.buildActivity(PlayerLocalVideoListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        LocalListVideoPlayer player = current(activity);
        assertEquals(GSYVideoView.CURRENT_STATE_ERROR, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_state_wrong).getVisibility());

        // Retry hands the file to another app with a VIEW intent and finishes the player activity.
        player.findViewById(R.id.tv_state_wrong_retry).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // another app may read the file only through the app's provider, with a grant
        assertEquals(FileUriProvider.getUriForFile(activity, null, new java.io.File(broken)), outside.getData());
        assertTrue((outside.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoFromAnotherAppOpensThePlayerSharesItsFileAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Download/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("file:///sdcard/Download/clip.mp4"), "video/mp4");
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(info);
        assertEquals(PlayerLocalVideoListActivity.class.getName(), info.activityInfo.name);

        ActivityController<PlayerLocalVideoListActivity> controller =
                Robolectric.buildActivity(PlayerLocalVideoListActivity.class, view).setup();
        idle();
        LocalListVideoPlayer player = current(controller.get());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // The title comes from the file name, the last segment of the URI.
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.gsy_title)).getText().toString());

        player.findViewById(R.id.share).performClick();
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileUriProvider.getUriForFile(app, null, new java.io.File("/sdcard/Download/clip.mp4")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Pausing the activity pauses playback and resuming it plays again.
        controller.pause();
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        controller.resume();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Back closes a player that was opened from outside the app.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aContentUriVideoFromAnotherAppIsSharedAsThatUri() {
        Uri content = Uri.parse("content://com.files.provider/root/Download/clip.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "video/mp4");
        PlayerLocalVideoListActivity activity = Robolectric.buildActivity(PlayerLocalVideoListActivity.class, view).setup().get();
        idle();
        current(activity).findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(content, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
