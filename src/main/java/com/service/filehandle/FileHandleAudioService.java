/*
 * Plays one song at a time in a MediaPlayer and keeps a foreground notification with play/stop and
 * exit buttons. The player is created on the first bind. setDataSource has an effect only after
 * that bind; before it, the method records the song and loads nothing. The prepared, error and
 * completion listeners, and the notification actions that come back through onStartCommand, report
 * state to the activity as local broadcasts: a_p_s_a when playback starts, a_p_s after a
 * notification toggle, and a_p_c when playback ends or fails. onDestroy releases the player and
 * removes the notification.
 */
package com.service.filehandle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;

import com.draledor.browser.R;
import unnamed.BitmapTinter;
import unnamed.MusicInfo;
import unnamed.NotificationHelper;

public class FileHandleAudioService extends Service {

    final class LocalBinder extends Binder {
        /**
         * The activity casts the binder it receives and reads this field, which works only within
         * the same process.
         */
        final FileHandleAudioService service = FileHandleAudioService.this;
    }

    MediaPlayer mediaPlayer;

    @Nullable
    @Override public IBinder onBind(Intent intent) {
        // The player and its listeners are set up once per service instance, and later binds reuse
        // them.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts as soon as the player is ready. The broadcast lets the
                    // activity read the duration and start polling, and the notification then
                    // shows the pause button.
                    mediaPlayer.start();
                    LocalBroadcastManager.getInstance(FileHandleAudioService.this).sendBroadcast(new Intent("a_p_s_a"));
                    updateNotification();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Toast.makeText(getApplicationContext(), R.string.format_not_support, Toast.LENGTH_SHORT).show();
                    FileHandleAudioService.this.stopSelf();
                    LocalBroadcastManager.getInstance(FileHandleAudioService.this).sendBroadcast(new Intent("a_p_c"));
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mediaPlayer) {
                    FileHandleAudioService.this.stopSelf();
                    LocalBroadcastManager.getInstance(FileHandleAudioService.this).sendBroadcast(new Intent("a_p_c"));
                }
            });
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        return new LocalBinder();
    }

    MusicInfo currentSong;
    final void setDataSource(MusicInfo info) {
        // A song without a URI is ignored, and the current song stays loaded.
        if (info.uri == null) {
            return;
        }

        // Same song already loaded: resume it instead of preparing again
        if (currentSong != null && info.uri.equals(currentSong.uri)) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("a_p_s_a"));
            updateNotification();
            return;
        }

        try {
            currentSong = info;
            if (mediaPlayer != null) {
                // reset returns the player to the idle state. setDataSource is only accepted in
                // that state, so loading a second song depends on this call.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, info.uri);
                // prepare runs synchronously on the calling thread, and playback starts from the
                // prepared listener.
                mediaPlayer.prepare();
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.format_not_support, Toast.LENGTH_SHORT).show();
            FileHandleAudioService.this.stopSelf();
            LocalBroadcastManager.getInstance(FileHandleAudioService.this).sendBroadcast(new Intent("a_p_c"));
        }
    }

    final int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        } else {
            return mediaPlayer.getDuration();
        }
    }

    final int getPosition() {
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // The reported position is clamped to the duration. For example, a position of 183020
            // with a duration of 183000 gives 183000.
            return (position > duration) ? duration : position;
        } else {
            return 0;
        }
    }

    final void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private NotificationManager notificationManager;
    private String fromSource;
    /**
     * The notification is rebuilt in full on every call, and it needs a current song with a URI.
     */
    public void updateNotification() {
        if (currentSong == null || currentSong.uri == null) {
            return;
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.filedeal_support_view_item_audio);

        final Intent stepTo = new Intent(this, FileHandleAudioActivity.class);
        stepTo.putExtra("from_source", fromSource);
        // The content intent carries the current URI, so tapping the notification reopens the
        // activity on the same song.
        stepTo.setDataAndType(currentSong.uri, "*/*");
        final PendingIntent goDispatch = PendingIntent.getActivity(this, 0, stepTo, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setTextViewText(R.id.support_audio_tv_song_name, currentSong.title);
        if (TextUtils.isEmpty(currentSong.artist)) {
            remoteViews.setInt(R.id.support_audio_tv_singer, "setVisibility", View.GONE);
        } else {
            remoteViews.setTextViewText(R.id.support_audio_tv_singer, currentSong.artist);
        }
        if (currentSong.cover != null) {
            remoteViews.setImageViewBitmap(R.id.support_audio_img_cover, currentSong.cover);
        } else {
            remoteViews.setImageViewResource(R.id.support_audio_img_cover, R.drawable.filedeal_ic_music);
        }

        Intent playStopAction = new Intent(this, FileHandleAudioService.class);
        playStopAction.putExtra("from_source", fromSource);
        playStopAction.setAction("intent_play_stop_action");
        // Both service PendingIntents use request code 0, but their actions differ, so they stay
        // separate entries and FLAG_UPDATE_CURRENT does not merge them.
        PendingIntent playStopPendingIntent = PendingIntent.getService(this, 0, playStopAction, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.support_audio_img_play_stop, playStopPendingIntent);
        int btnColor = getResources().getColor(R.color.notify_btn_color_black);
        if (isPlaying()) {
            Bitmap bitmap = BitmapTinter.tintResource(this, R.drawable.filedeal_ic_pause, btnColor);
            remoteViews.setImageViewBitmap(R.id.support_audio_img_play_stop, bitmap);
        } else {
            Bitmap bitmap = BitmapTinter.tintResource(this, R.drawable.filedeal_ic_play, btnColor);
            remoteViews.setImageViewBitmap(R.id.support_audio_img_play_stop, bitmap);
        }
        Bitmap bitmap = BitmapTinter.tintResource(this, R.drawable.filedeal_ic_close, btnColor);
        remoteViews.setImageViewBitmap(R.id.support_audio_img_exit, bitmap);

        Intent exitAction = new Intent(this, FileHandleAudioService.class);
        exitAction.setAction("intent_exit_action");
        exitAction.putExtra("from_source", fromSource);
        PendingIntent removePendingIntent = PendingIntent.getService(this, 0, exitAction, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.support_audio_img_exit, removePendingIntent);

        Notification notification = NotificationHelper.buildNotification("media_channel", this, remoteViews, goDispatch);
        if (notification != null) {
            try {
                // Reusing id 10001 replaces the existing notification in place. A failure here is
                // ignored, and the player keeps running.
                startForeground(10001, notification);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Each start command, including the activity's first startService, replaces
            // fromSource, which the next notification build passes on.
            fromSource = intent.getStringExtra("from_source");
            if (action != null) {
                switch (action) {
                    case "intent_play_stop_action":
                        if (isPlaying()) {
                            pause();
                        } else {
                            play();
                        }
                        updateNotification();
                        // a_p_s lets an open activity take its play/stop icon from isPlaying.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("a_p_s"));
                        break;
                    case "intent_exit_action":
                        // Exit pauses first, so the sound stops even while the activity still
                        // holds a binding, which delays the service's destruction.
                        pause();
                        stopSelf();
                        stopForeground(true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("a_p_c"));
                        break;
                }
            }
        }

        // The default return value from Service is used, so restart behaviour after the process is
        // killed follows the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    final void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
    final void pause() {
        // pause acts only on a playing player, so toggling or exiting in any other state does
        // nothing here.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null makes later calls return their defaults: a duration and
            // position of 0, and not playing. The foreground notification is removed only inside
            // this branch.
            mediaPlayer = null;
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(10001);
            }
        }
    }
}
