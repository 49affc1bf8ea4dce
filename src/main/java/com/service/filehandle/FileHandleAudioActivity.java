/*
 * Shows the title, artist and cover of the song whose URI arrives in the intent, and drives
 * playback through FileHandleAudioService. The first intent starts the service and binds to it,
 * and the song is handed over on connect; later intents give their song to the bound service
 * directly. The service reports back through local broadcasts. This receiver switches the
 * play/stop icon, and the a_p_s_a broadcast sets the seek bar range and starts a handler loop that
 * polls the playback position every second. Seek bar drags seek the player, the back icon stops
 * the service, and onDestroy unbinds and unregisters.
 */
package com.service.filehandle;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.draledor.browser.R;
import unnamed.DurationTimer;
import unnamed.MusicInfo;
import unnamed.MusicInfoLoader;
import unnamed.TimeFormatter;

public class FileHandleAudioActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView coverImage;
    private TextView songNameView;
    private TextView singerView;
    private ServiceConnection serviceConnection;
    private ImageView playStopButton;
    private ImageView backIcon;
    private SeekBar progressBar;
    private TextView currentProgressView;
    private TextView totalProgressView;

    private long resumeTime;
    private String fromSource;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; the handler's own setProgress calls arrive with
        // fromUser false, so polling never seeks playback back onto itself.
        if (fromUser && service != null) {
            service.seekTo(progress);
            currentProgressView.setText(TimeFormatter.formatDuration(progress));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedeal_activity_audio_play);

        coverImage = (ImageView) findViewById(R.id.support_audio_img_cover);
        songNameView = (TextView) findViewById(R.id.support_audio_tv_song_name);
        singerView = (TextView) findViewById(R.id.support_audio_tv_singer);
        playStopButton = (ImageView) findViewById(R.id.support_audio_img_play_stop);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        progressBar = (SeekBar) findViewById(R.id.support_audio_skbar_progress);
        currentProgressView = (TextView) findViewById(R.id.support_audio_tv_current_progress);
        totalProgressView = (TextView) findViewById(R.id.support_audio_tv_total_progress);

        playStopButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri pathUri = intent.getData();
        // This is replaced by each intent, but it only reaches the service through the start
        // intent sent on the first call.
        fromSource = intent.getStringExtra("from_source");
        // info is captured by the service connection below for the first connect; later intents
        // hand their song to the already bound service directly.
        final MusicInfo info = MusicInfoLoader.getMusicInfo(this, pathUri);

        songNameView.setText(info.title);
        if (TextUtils.isEmpty(info.artist)) {
            // With an empty artist the singer line shows the missing_title string, whereas the
            // service's notification hides that line.
            singerView.setText(R.string.missing_title);
        } else {
            singerView.setText(info.artist);
        }

        // Without a cover the image view is left as it is.
        if (info.cover != null) {
            coverImage.setImageBitmap(info.cover);
        }

        // The receiver is created and registered once per activity instance, so repeated intents
        // through onNewIntent do not register duplicates.
        if (playbackReceiver == null) {
            playbackReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    final String action = intent.getAction();
                    if (TextUtils.equals("a_p_s", action)) {
                        if (service != null) {
                            // The service sends a_p_s after a play/stop tap in the notification,
                            // so the icon is read from the player's state instead of being
                            // flipped.
                            if (service.isPlaying()) {
                                playStopButton.setImageResource(R.drawable.filedeal_audio_ic_pause);
                            } else {
                                playStopButton.setImageResource(R.drawable.filedeal_audio_ic_play);
                            }
                        }
                    } else if (TextUtils.equals("a_p_c", action)) {
                        // The service sends a_p_c on completion, on error and on the
                        // notification's exit action, so the icon falls back to play.
                        playStopButton.setImageResource(R.drawable.filedeal_audio_ic_play);
                    } else if (TextUtils.equals("a_p_s_a", action)) {
                        if (service != null) {
                            // Duration and position are both in milliseconds, so the seek bar's
                            // progress values are player positions.
                            progressBar.setMax(service.getDuration());
                            totalProgressView.setText(TimeFormatter.formatDuration(service.getDuration()));
                            // Clearing any pending message 10 before posting keeps a single
                            // polling chain; otherwise each a_p_s_a, such as a resume of the same
                            // song, would add another once-per-second loop.
                            handler.removeMessages(10);
                            handler.sendEmptyMessageDelayed(10, 0);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("a_p_s");
            filter.addAction("a_p_c");
            filter.addAction("a_p_s_a");

            LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);
        }

        // Only the first call builds the connection; its callback uses the info captured here.
        // Later calls reach the else branch and pass their song only if the service is already
        // connected.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    if (iBinder != null) {
                        final FileHandleAudioService.LocalBinder binder = (FileHandleAudioService.LocalBinder) iBinder;
                        service = binder.service;
                    }

                    if (service != null) {
                        service.setDataSource(info);
                    }
                }

                @Override public void onServiceDisconnected(ComponentName componentName) {
                }
            };

            // Starting the service before binding makes it a started service, so playback
            // continues after onDestroy unbinds; it ends through stopSelf.
            try {
                Intent serviceIntent = new Intent(this, FileHandleAudioService.class);
                serviceIntent.putExtra("from_source", fromSource);
                startService(serviceIntent);
                bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
            } catch (Exception e) {
                return;
            }
        } else if (service != null) {
            service.setDataSource(info);
        }
    }

    /**
     * This stays null until onServiceConnected runs, which is why every use is guarded.
     */
    private FileHandleAudioService service;
    private BroadcastReceiver playbackReceiver;
    /**
     * The handler holds the activity only weakly, so queued progress messages do not keep a
     * destroyed activity alive.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    static final class ActivityHandler extends Handler {
        private final WeakReference<FileHandleAudioActivity> activityRef;

        ActivityHandler(FileHandleAudioActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public final void handleMessage(Message mesg) {
            final FileHandleAudioActivity activity = activityRef.get();
            // Returning here also ends the polling chain, because message 10 is rescheduled only
            // from below.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (mesg.what) {
                case 10:
                    // Refreshes the playback progress once per second
                    if (activity.service != null) {
                        // getPosition clamps to the duration, so the progress never passes the
                        // seek bar's maximum set from getDuration.
                        activity.progressBar.setProgress(activity.service.getPosition());
                        activity.currentProgressView.setText(TimeFormatter.formatDuration(activity.service.getPosition()));
                        // The loop continues only while a service is bound.
                        activity.handler.sendEmptyMessageDelayed(10, 1000L);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back_icon) {
            // Pending progress messages are dropped before finishing. stopSelf takes effect once
            // onDestroy has dropped this activity's binding, and the service then releases its
            // player.
            handler.removeCallbacksAndMessages(null);
            if (service != null) {
                service.stopSelf();
            }
            finish();
        } else if (id == R.id.support_audio_img_play_stop) {
            if (service != null) {
                if (service.isPlaying()) {
                    ((ImageView) v).setImageResource(R.drawable.filedeal_audio_ic_play);
                    if (service != null) {
                        service.pause();
                    }
                } else {
                    ((ImageView) v).setImageResource(R.drawable.filedeal_audio_ic_pause);
                    if (service != null) {
                        service.play();
                    }
                }
                // updateNotification also calls startForeground, so a play or pause from here
                // keeps the service in the foreground.
                service.updateNotification();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            // Unbinding does not stop the started service unless stopSelf was called, so the song
            // keeps playing with its notification.
            unbindService(serviceConnection);
        }
        handler.removeCallbacksAndMessages(null);
        if (playbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private DurationTimer trackHelper = new DurationTimer("file_deal_audio");
    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs from onStart to onStop, and stop receives this context.
        trackHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        trackHelper.stop(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressBar.setThumb(ContextCompat.getDrawable(this, R.drawable.filedeal_audio_play_progress_bar));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressBar.setThumb(ContextCompat.getDrawable(this, R.drawable.filedeal_audio_play_progress_bar));
    }
}
