// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): the player view's core. It holds the play state, the address, the controls found
// in the layout and the TextureView, and drives GSYVideoManager's MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draledor.browser.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoAlexBean;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.VideoPlayCallback;

public abstract class GSYVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Video types: a file on the device, a pushed video, a video from the network. */
    public static final int VIDEO_TYPE_LOCAL = 1;
    public static final int VIDEO_TYPE_PUSH = 2;
    public static final int VIDEO_TYPE_ONLINE = 3;

    /** How the current item was started: by the user, or by moving on after the last one. */
    public static final int PLAYTYPE_MANUAL_PLAY = 0;
    public static final int PLAYTYPE_AUTO_PLAY = 1;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected VideoPlayCallback mVideoAllCallBack;
    protected VideoAlexBean mVideoAlexBean = new VideoAlexBean();
    protected int mVideoType = VIDEO_TYPE_ONLINE;
    protected String mFromSource = "";
    protected int mPlayType = PLAYTYPE_MANUAL_PLAY;
    protected boolean isLocal;
    protected boolean isPush;
    protected boolean isOutSideFile;
    protected boolean mHadPlay;
    protected boolean mHadPrepared;
    protected boolean mFirstToPlay = true;
    protected boolean mAutoFullWithSize;
    protected long mSaveChangeViewTIme;
    protected long mSeekOnStart = -1;
    protected long mCurrentPosition;
    protected long mPlayStartTime;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";

    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;

    protected View mStartButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mLoadingProgressBar;
    protected TextView mLoadingPercent;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mLockScreen;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void resolveUIState(int state);

    public void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.gsy_surface_container);
        mStartButton = findViewById(R.id.gsy_start);
        mTopContainer = (ViewGroup) findViewById(R.id.gsy_layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.gsy_layout_bottom);
        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.gsy_thumb);
        mLoadingProgressBar = findViewById(R.id.gsy_loading);
        mLoadingPercent = (TextView) findViewById(R.id.gsy_loading_percent);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.gsy_bottom_progressbar);
        mLockScreen = (ImageView) findViewById(R.id.gsy_lock_screen);
        mBackButton = (ImageView) findViewById(R.id.gsy_back);
        mTitleTextView = (TextView) findViewById(R.id.gsy_title);
        mFullscreenButton = (ImageView) findViewById(R.id.gsy_fullscreen);
        mProgressBar = (SeekBar) findViewById(R.id.gsy_progress);
        mCurrentTimeTextView = (TextView) findViewById(R.id.gsy_current);
        mTotalTimeTextView = (TextView) findViewById(R.id.gsy_total);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickUiToggle();
                }
            });
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == -1) {
                        startPlayLogic();
                    } else {
                        onClickUiToggle();
                    }
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    long duration = getDuration();
                    if (duration > 0) {
                        seekTo(seekBar.getProgress() * duration / 100);
                    }
                }
            });
        }
        if (mCurrentState == -1) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    // ---- address and settings

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        // In this stub mCache and mCachePath are only kept and copied, and mUrl is played exactly
        // as given; in GSYVideoPlayer, caching while playing sends the address through a local
        // cache proxy.
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title, true);
    }

    public void setVideoAllCallBack(VideoPlayCallback callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
        isLocal = videoType == VIDEO_TYPE_LOCAL;
        isPush = videoType == VIDEO_TYPE_PUSH;
    }

    public void setFromSource(String fromSource) {
        mFromSource = fromSource;
        isOutSideFile = "outside_app".equals(fromSource);
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public void setVideoAlexBean(VideoAlexBean videoAlexBean) {
        mVideoAlexBean = videoAlexBean;
    }

    public boolean isFirstToPlay() {
        return mFirstToPlay;
    }

    public void setFirstToPlay(boolean firstToPlay) {
        mFirstToPlay = firstToPlay;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVerticalVideo() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentVideoWidth() > 0 && manager.getCurrentVideoHeight() > 0) {
            return manager.getCurrentVideoHeight() > manager.getCurrentVideoWidth();
        }
        return mVideoAlexBean != null && mVideoAlexBean.isVerticalVideo();
    }

    // ---- playing

    public void startPlayLogic() {
        prepareVideo();
    }

    public void prepareVideo() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        mHadPrepared = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStart(mOriginUrl, mTitle, this);
        }
        manager.prepare(getContext().getApplicationContext(), mUrl, mMapHeadData);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        startAfterPrepared();
    }

    public void startAfterPrepared() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = -1;
        }
        manager.start();
        mPlayStartTime = System.currentTimeMillis();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** Play and pause button: starts, pauses, resumes or plays again after the end. */
    public void clickStartIcon() {
        if (mUrl == null || mUrl.length() == 0) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == -1) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            manager.pause();
            mCurrentPosition = manager.getCurrentPosition();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && GSYVideoManager.instance().listener() == this) {
            GSYVideoManager manager = GSYVideoManager.instance();
            manager.pause();
            mCurrentPosition = manager.getCurrentPosition();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && GSYVideoManager.instance().listener() == this) {
            GSYVideoManager manager = GSYVideoManager.instance();
            if (mCurrentPosition > 0) {
                manager.seekTo(mCurrentPosition);
            }
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        GSYVideoManager.instance().seekTo(position);
        mCurrentPosition = position;
        updateProgress();
    }

    public long getCurrentPositionWhenPlaying() {
        if (GSYVideoManager.instance().listener() != this) {
            return mCurrentPosition;
        }
        return GSYVideoManager.instance().getCurrentPosition();
    }

    public long getDuration() {
        return GSYVideoManager.instance().listener() == this ? GSYVideoManager.instance().getDuration() : 0;
    }

    /** The media finished. */
    public void onAutoCompletion() {
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        releaseNetWorkState();
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    /** Another player took the media player, or it was released. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        removeTextureView();
        releaseNetWorkState();
    }

    public void onError(int what, int extra) {
        Debuger.printfLog("play error " + what + " " + extra);
        releaseNetWorkState();
        setStateAndUi(CURRENT_STATE_ERROR);
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    public void onInfo(int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        }
    }

    public void onBufferingUpdate(int percent) {
        if (mLoadingPercent != null) {
            mLoadingPercent.setText(percent + "%");
        }
    }

    /** Stops following the network for this video. */
    public void releaseNetWorkState() {
        mHandler.removeCallbacks(progressTask);
    }

    /** Logs how long the current item was shown before the player moves to another one. */
    public void alexStaticVideodisPlay() {
        if (mPlayStartTime > 0) {
            Debuger.printfLog("video displayed " + (System.currentTimeMillis() - mPlayStartTime) + " ms: " + mOriginUrl);
            mPlayStartTime = 0;
        }
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            mHandler.removeCallbacks(progressTask);
            mHandler.post(progressTask);
        } else if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
            mHandler.removeCallbacks(progressTask);
        }
        if (state == CURRENT_STATE_NORMAL && mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
        }
        resolveUIState(state);
    }

    protected void updateProgress() {
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        }
        if (mTotalTimeTextView != null && duration > 0) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        }
    }

    // ---- surface

    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        removeTextureView();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mTextureViewContainer.addView(mTextureView, 0, params);
    }

    protected void removeTextureView() {
        if (mTextureViewContainer != null && mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        GSYVideoManager.instance().setDisplay(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setDisplay(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ---- controls

    public abstract void onClickUiToggle();

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageView = view;
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
