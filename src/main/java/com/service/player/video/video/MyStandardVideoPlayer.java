/*
 * Extends the standard GSY player with share, download and orientation buttons and a
 * VideoStateViewLayout overlay for error and completion. Most UI-state overrides call the base
 * method first, then set the extra buttons. Share and download show only in fullscreen and not for
 * outside files or push playback, while orientation and lock follow fullscreen alone. Error and
 * completion skip the base method, hide everything, and show the matching overlay layout. Button
 * clicks go to mVideoAllCallBack or mOrientationUtils when those are set, and replay and retry
 * also report to analytics.
 */
package com.service.player.video.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.service.player.video.view.VideoStateViewLayout;
import com.shuyu.gsyvideoplayer.model.VideoAlexBean;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import com.draledor.browser.R;
import unnamed.Tracker;
import unnamed.VideoAnalytics;

public class MyStandardVideoPlayer extends StandardGSYVideoPlayer implements VideoStateViewLayout.StateViewClickListener {

    /**
     * Registered in init with this class as its click listener. Its completeLayout and wrongLayout
     * are shown one at a time by the error and completion states.
     */
    protected VideoStateViewLayout stateView;
    protected ImageView shareButton;
    private ImageView downloadButton;
    private ImageView orientationButton;
    /**
     * Kept from init for showing and hiding the navigation keys in onClickUiToggle.
     */
    private Context context;

    public MyStandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyStandardVideoPlayer(Context context) {
        super(context);
    }

    public MyStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
        stateView = (VideoStateViewLayout) findViewById(R.id.videoState);
        shareButton = (ImageView) findViewById(R.id.share);
        downloadButton = (ImageView) findViewById(R.id.download);
        orientationButton = (ImageView) findViewById(R.id.change_oritation);
        if (shareButton != null) {
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag depends on the subclass: SmartPickVideo sends false with
                    // fullScreenTag, and LocalListVideoPlayer sends true with videoPlayTag. Any
                    // other type sends nothing.
                    if (MyStandardVideoPlayer.this instanceof SmartPickVideo) {
                        if (mVideoAllCallBack != null) {
                            mVideoAllCallBack.onShareResult(mOriginUrl, false, fullScreenTag);
                        }
                    } else if (MyStandardVideoPlayer.this instanceof LocalListVideoPlayer) {
                        if (mVideoAllCallBack != null) {
                            mVideoAllCallBack.onShareResult(mOriginUrl, true, videoPlayTag);
                        }
                    }
                }
            });

        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onDownload(mOriginUrl);
                    }
                }
            });

        }
        if (orientationButton != null) {
            orientationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until the host sets mOrientationUtils.
                    if (mOrientationUtils != null) {
                        mOrientationUtils.changeOritation();
                    }
                }
            });
        }
        if (stateView != null) {
            stateView.setStateViewClickListener(this);
        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // Only in fullscreen do the extra buttons and the navigation keys follow the bottom bar;
        // inline they are left alone.
        if (mIfCurrentIsFullscreen) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                // Outside files and push playback never show share or download, only orientation.
                if (isOutSideFile || isPush) {
                    setViewShowState(shareButton, GONE);
                    setViewShowState(downloadButton, GONE);
                } else {
                    setViewShowState(shareButton, VISIBLE);
                    setViewShowState(downloadButton, VISIBLE);
                }
                setViewShowState(orientationButton, VISIBLE);
                CommonUtil.showTheNavKey(context, MyStandardVideoPlayer.this);
            } else {
                setViewShowState(shareButton, GONE);
                setViewShowState(downloadButton, GONE);
                setViewShowState(orientationButton, GONE);
                CommonUtil.hideTheNavKey(context, MyStandardVideoPlayer.this);
            }
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(shareButton, GONE);
        setViewShowState(downloadButton, GONE);
        setViewShowState(orientationButton, GONE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Same visibility rule as changeUiToPauseShow, so playing and paused screens match.
        setViewShowState(shareButton, mIfCurrentIsFullscreen && !isOutSideFile && !isPush ? VISIBLE : GONE);
        setViewShowState(downloadButton, mIfCurrentIsFullscreen && !isOutSideFile && !isPush ? VISIBLE : GONE);
        setViewShowState(orientationButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen ? VISIBLE : GONE);

    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(shareButton, mIfCurrentIsFullscreen && !isOutSideFile && !isPush ? VISIBLE : GONE);
        setViewShowState(downloadButton, mIfCurrentIsFullscreen && !isOutSideFile && !isPush ? VISIBLE : GONE);
        setViewShowState(orientationButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    public void changeUiToError() {
        // The base method is not called. All controls are hidden here, and the thumbnail stays
        // visible behind the overlay.
        resetControlsVisibility();
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
            // Error shows wrongLayout and hides completeLayout; completion does the reverse.
            stateView.completeLayout.setVisibility(View.GONE);
            stateView.wrongLayout.setVisibility(View.VISIBLE);
        }
        // In fullscreen the top bar and back button come back so the user can leave, with the
        // title hidden.
        if (mIfCurrentIsFullscreen) {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBackButton, VISIBLE);
            setViewShowState(mTitleTextView, GONE);
        }

    }


    @Override
    public void changeUiToCompleteShow() {
        resetControlsVisibility();
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
            stateView.completeLayout.setVisibility(View.VISIBLE);
            stateView.wrongLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // Unlike the playing and pause states, buffering shows share and download in fullscreen
        // without checking isOutSideFile or isPush.
        setViewShowState(shareButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(downloadButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(orientationButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    private void resetControlsVisibility() {
        setViewShowState(mTopContainer, GONE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mLoadingPercent, GONE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);
        setViewShowState(shareButton, GONE);
        setViewShowState(downloadButton, GONE);
        setViewShowState(orientationButton, GONE);
        // Refreshes the start icon after the controls are hidden.
        updateStartImage();
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        // Widgets are hidden at once and again 200 ms later. The Handler is bound to the calling
        // thread's looper, so anything shown within that window is hidden too.
        hideAllWidget();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAllWidget();
            }
        }, 200);

    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        // Subclasses chain through here, so every hideAllWidget call also hides these extra
        // buttons and the lock.
        setViewShowState(shareButton, GONE);
        setViewShowState(downloadButton, GONE);
        setViewShowState(orientationButton, GONE);
        setViewShowState(mLockScreen, GONE);
    }


    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        MyStandardVideoPlayer myStandardVideoPlayer = (MyStandardVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        return myStandardVideoPlayer;
    }

    @Override
    public void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyBaseVideoPlayer, frameLayout);
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    @Override
    public void onAutoCompletion() {
        // The progress, volume and brightness dialogs are closed before the base completion runs,
        // so none stays over the finished screen.
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        super.onAutoCompletion();
    }

    /**
     * Passed as the third argument of onShareResult to say where the share came from.
     */
    private static String fullScreenTag = "full_screen";
    private static String videoPlayTag = "video_play";
    private static String playFinishTag = "play_finish";
    private static String pushTag = "push";

    /**
     * SmartPickVideo sends playFinishTag here rather than fullScreenTag as its share button does.
     * Nothing happens without a callback or for other subclasses.
     */
    @Override
    public final void onShare() {
        if (mVideoAllCallBack != null) {
            if (this instanceof SmartPickVideo) {
                mVideoAllCallBack.onShareResult(mOriginUrl, false, playFinishTag);
            } else if (this instanceof LocalListVideoPlayer) {
                mVideoAllCallBack.onShareResult(mOriginUrl, true, videoPlayTag);
            }
        }
    }


    @Override
    public final void onReplay() {
        // Playback restarts first, then a replay event is built from mVideoAlexBean.
        clickStartIcon();

        // mVideoAlexBean starts as an empty bean; a null one set through setVideoAlexBean makes the
        // reads below throw.
        VideoAlexBean mVideoAlexBean = this.mVideoAlexBean;
        Bundle bundle = new Bundle();
        bundle.putString("content_id_s", mVideoAlexBean.getContent_id());
        bundle.putString("strategy_s", mVideoAlexBean.getStrategy());
        bundle.putString("content_source_s", mVideoAlexBean.getContent_source());
        bundle.putString("content_partner_s", mVideoAlexBean.getContent_partner());
        bundle.putString("parter_id_s", mVideoAlexBean.getPartner_id());
        bundle.putString("name_s", "video_replay");

        // The same bundle goes to both the Tracker logger and VideoAnalytics.
        Tracker.of("browser").getSession().getLogger().logEvent(84036981, bundle);
        VideoAnalytics.logBundle(bundle);
    }

    @Override
    public void onRetry() {
        // Restarts through the start icon. LocalListVideoPlayer replaces this with hand-off to an
        // outside player.
        clickStartIcon();
        VideoAnalytics.reportRetry(isLocal);
    }

}
