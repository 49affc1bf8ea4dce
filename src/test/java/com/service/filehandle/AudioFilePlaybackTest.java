/*
 * Follows an audio file from a VIEW intent to playback: FileHandleDispatchActivity forwards it to
 * FileHandleAudioActivity, which binds to FileHandleAudioService and starts playing. The file is
 * only a few bytes, and ShadowMediaPlayer is given its duration so the player can prepare it
 * without decoding anything. Binding does not create the service here, so the test builds the
 * service itself and registers its binder for the component. This must be done before the player
 * activity is built so that its bind call receives the binder.
 */
package com.service.filehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.draledor.browser.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An audio file opened with VIEW plays in FileHandleAudioActivity; play/pause toggles it and the service shows its notification. */
@RunWith(RobolectricTestRunner.class)
public class AudioFilePlaybackTest {

    @Test
    public void audioFilePlaysPausesAndShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File song = new File(app.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[] {'I', 'D', '3', 0});
        }
        Uri uri = Uri.fromFile(song);
        // Registers the same data source the player will be given, with a 180000 ms duration and
        // no prepare delay; ShadowMediaPlayer does not accept a source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(180000, 0));

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, "audio/mpeg");
        FileHandleDispatchActivity dispatch = Robolectric.buildActivity(FileHandleDispatchActivity.class, view).setup().get();
        // The dispatcher chooses the screen from the audio MIME type and starts it explicitly.
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(FileHandleAudioActivity.class.getName(), next.getComponent().getClassName());

        // the system binds the activity to the service it starts
        FileHandleAudioService service = Robolectric.buildService(FileHandleAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileHandleAudioService.class),
                service.onBind(new Intent(app, FileHandleAudioService.class)));
        FileHandleAudioActivity player = Robolectric.buildActivity(FileHandleAudioActivity.class, next).setup().get();
        // Idling lets the bind callback and the start of playback run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.support_audio_tv_song_name)).getText().toString());
        assertTrue(service.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Playback must have moved the service to the foreground with this notification id.
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());

        // The same button flips playback on each click, so two clicks bring it back to playing.
        player.findViewById(R.id.support_audio_img_play_stop).performClick();
        assertFalse(service.isPlaying());
        player.findViewById(R.id.support_audio_img_play_stop).performClick();
        assertTrue(service.isPlaying());
    }
}
