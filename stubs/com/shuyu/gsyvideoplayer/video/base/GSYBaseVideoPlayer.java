// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): full screen. A copy of the player (same class, built with fullFlag true) is put
// over the activity's content view; it takes the media player over and hands it back on exit.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.draledor.browser.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils2;

import java.lang.reflect.Constructor;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    protected boolean mActionBar;
    protected boolean mStatusBar;
    protected boolean mLockLand;
    protected boolean mRotateViewAuto = true;
    protected boolean mRotateWithSystem;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget = true;
    protected boolean mShowPauseCover;
    protected OrientationUtils2 mOrientationUtils;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIfCurrentIsFullscreen) {
                        clearFullscreenLayout();
                    } else {
                        startWindowFullscreen(getContext(), true, true);
                    }
                }
            });
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    /**
     * In this stub the flag is only stored and copied to the full-screen player, so full screen
     * opens and closes with no transition; in GSYVideoPlayer it turns the full-screen animation on
     * or off.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /**
     * Only stored and copied in this stub, so sliding on the video does nothing; in GSYVideoPlayer
     * this flag lets touch gestures seek and change volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Only stored and copied here, so nothing is shown over the view on pause; in GSYVideoPlayer
     * this flag keeps the last frame of the video showing while paused.
     */
    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public int getEnlargeImageRes() {
        return R.drawable.video_enlarge;
    }

    public int getShrinkImageRes() {
        return R.drawable.video_shrink;
    }

    private ViewGroup getViewGroup() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
    }

    /** The full-screen copy while it is shown, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        ViewGroup vp = getViewGroup();
        View full = vp == null ? null : vp.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer && full != this) {
            return (GSYBaseVideoPlayer) full;
        }
        return this;
    }

    /** Shows a full-screen copy of this player over the activity and moves playback to it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mActionBar = actionBar;
        mStatusBar = statusBar;
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        View old = vp.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (old != null && old.getParent() != null) {
            vp.removeView((View) old.getParent());
        }
        removeTextureView();
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor =
                    getClass().getConstructor(Context.class, Boolean.class);
            final GSYBaseVideoPlayer fullPlayer = constructor.newInstance(context, true);
            fullPlayer.setId(GSYVideoManager.FULLSCREEN_ID);
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.BLACK);
            frameLayout.addView(fullPlayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            vp.addView(frameLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cloneParams(this, fullPlayer);
            fullPlayer.mIfCurrentIsFullscreen = true;
            fullPlayer.mActionBar = actionBar;
            fullPlayer.mStatusBar = statusBar;
            GSYVideoManager manager = GSYVideoManager.instance();
            if (manager.listener() == this) {
                manager.setLastListener(this);
                manager.setListener(fullPlayer);
                fullPlayer.addTextureView();
            }
            if (fullPlayer.mBackButton != null) {
                fullPlayer.mBackButton.setVisibility(VISIBLE);
                fullPlayer.mBackButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullPlayer.clearFullscreenLayout();
                    }
                });
            }
            fullPlayer.setStateAndUi(fullPlayer.mCurrentState);
            resolveFullVideoShow(context, fullPlayer, frameLayout);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onFullscreenChanged(mOriginUrl, mTitle, fullPlayer);
                mVideoAllCallBack.onTitleSet(mOriginUrl, mTitle, fullPlayer);
            }
            return fullPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Turns the screen for the full-screen copy. */
    public void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity != null) {
            gsyBaseVideoPlayer.mOrientationUtils = new OrientationUtils2(activity, gsyBaseVideoPlayer);
            gsyBaseVideoPlayer.mOrientationUtils.setRotateWithSystem(mRotateWithSystem);
            if (mLockLand) {
                gsyBaseVideoPlayer.mOrientationUtils.resolveByClick();
            }
        }
    }

    /** Back from full screen: the copy is taken away and playback goes back to the first player. */
    public void clearFullscreenLayout() {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return;
        }
        View oldF = vp.findViewById(GSYVideoManager.FULLSCREEN_ID);
        GSYVideoView normal = GSYVideoManager.instance().lastListener();
        GSYBaseVideoPlayer target = this;
        if (oldF == this && normal instanceof GSYBaseVideoPlayer) {
            target = (GSYBaseVideoPlayer) normal;
        } else if (oldF == this) {
            target = null;
        }
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
            mOrientationUtils.releaseListener();
        }
        if (target != null) {
            target.resolveNormalVideoShow(oldF, vp, oldF instanceof GSYVideoPlayer ? (GSYVideoPlayer) oldF : null);
        } else if (oldF != null && oldF.getParent() != null) {
            vp.removeView((View) oldF.getParent());
        }
    }

    /** Puts the player back in its place after full screen, taking the state of the copy. */
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) {
            vp.removeView((View) oldF.getParent());
        }
        CommonUtil.showSupportActionBar(getContext(), mActionBar, mStatusBar);
        mIfCurrentIsFullscreen = false;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            mIfCurrentIsFullscreen = false;
            if (manager.listener() == gsyVideoPlayer) {
                manager.setListener(this);
                addTextureView();
            }
        }
        manager.setLastListener(null);
        mSaveChangeViewTIme = System.currentTimeMillis();
        setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Copies what is played and how from one player to the other. */
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mMapHeadData = from.mMapHeadData;
        to.mCurrentState = from.mCurrentState;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mVideoAlexBean = from.mVideoAlexBean;
        to.mVideoType = from.mVideoType;
        to.isLocal = from.isLocal;
        to.isPush = from.isPush;
        to.isOutSideFile = from.isOutSideFile;
        to.mFromSource = from.mFromSource;
        to.mPlayType = from.mPlayType;
        to.mHadPlay = from.mHadPlay;
        to.mHadPrepared = from.mHadPrepared;
        to.mFirstToPlay = from.mFirstToPlay;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mPlayPosition = from.mPlayPosition;
        to.mPlayTag = from.mPlayTag;
        to.mLockLand = from.mLockLand;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mRotateWithSystem = from.mRotateWithSystem;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mShowPauseCover = from.mShowPauseCover;
        to.mShowFullAnimation = from.mShowFullAnimation;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
    }
}
