// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): base activity for a screen with one player. It follows the player's events,
// rotates for full screen, pauses and resumes with the activity and takes the back key.
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils2;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import unnamed.VideoPlayCallback;

/**
 * initVideo needs getGSYVideoPlayer() to return the player, because it builds the rotation helper
 * from it. The back key first returns rotation to portrait, then leaves a full-screen window if
 * one is open, and only otherwise falls back to the activity's default. onPrepared sets isPlay,
 * and the lifecycle methods keep isPause.
 */
public abstract class GSYBaseActivityDetail extends AppCompatActivity implements VideoPlayCallback {

    protected boolean isPlay;
    protected boolean isPause;
    protected OrientationUtils2 orientationUtils;

    public abstract GSYBaseVideoPlayer getGSYVideoPlayer();

    /** Sets up rotation and the full-screen button of the player. */
    public void initVideo() {
        orientationUtils = new OrientationUtils2(this, getGSYVideoPlayer());
        orientationUtils.setEnable(false);
        if (getGSYVideoPlayer().getFullscreenButton() != null) {
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                    getGSYVideoPlayer().startWindowFullscreen(GSYBaseActivityDetail.this, true, true);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGSYVideoPlayer() != null) {
            getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
        }
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getGSYVideoPlayer() != null) {
            getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
        }
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getGSYVideoPlayer() != null) {
            getGSYVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onStart(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        isPlay = true;
    }

    @Override
    public void onFullscreenChanged(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    @Override
    public void onTitleSet(String url, Object... objects) {
    }

    @Override
    public void onShareResult(String path, boolean isLocalCache, String description) {
    }

    @Override
    public void onDownload(String url) {
    }
}
