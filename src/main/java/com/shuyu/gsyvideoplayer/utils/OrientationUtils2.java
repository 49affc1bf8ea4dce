/*
 * Drives the host activity's requested screen orientation for a video player. The constructor
 * enables an OrientationEventListener at once, and setEnable and releaseListener switch it on and
 * off. resolveOratationByVideo is the common path: the fullscreen click, the first-play size check
 * and the manual toggle all end in it, locking the activity to sensor portrait or sensor landscape
 * and recording which lock holds. getScreenOrientation derives the current ActivityInfo
 * orientation from display rotation and pixel size so changeOritation can flip to the opposite
 * one.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 屏幕旋转管理
 */

public class OrientationUtils2 {

    private Activity activity;
    private GSYBaseVideoPlayer gsyVideoPlayer;

    private int screenType = 1;
    private OrientationUtils  mOrientationUtils;

    private boolean mEnable = true;                //是否启用监听
    private boolean mRotateWithSystem = false;   //是否随系统转屏
    private boolean mLandIsLock = false;         //当前是否横屏锁屏
    private boolean mPortIsLock = false;         //当前是否竖屏锁屏
    private boolean changeTag = false;
    /**
     * Written only by backToProtVideo, which resets it to 0, and by setIsLand.
     */
    private int mIsLand;

    /**
     * Set to true by changeOritation and never reset in this class, so once true it stays true for
     * this instance.
     */
    private boolean hasClickedChangeButton = false;

    private OrientationEventListener orientationEventListener;

    public OrientationUtils2(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        this.activity = activity;
        this.gsyVideoPlayer = gsyVideoPlayer;
        init();
    }

    private void init() {

        // Built on the application context rather than the activity and enabled right away;
        // releaseListener is the way to stop it.
        orientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {


            @Override
            public void onOrientationChanged(int orientation) {
            }
        };

        orientationEventListener.enable();
    }

    //点击事件
    public void resolveByClick() {
        // Locks to the video's shape: a vertical video to sensor portrait, otherwise sensor
        // landscape.
        resolveOratationByVideo(gsyVideoPlayer.isVerticalVideo());
        getScreenOrientation();
    }

    //退回竖屏不是按照比例
    public int backToProtVideo() {
        // SCREEN_ORIENTATION_USER drops the lock set by resolveOratationByVideo so the user's
        // rotation preference applies again; the two lock flags keep their values.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        if (gsyVideoPlayer != null && gsyVideoPlayer.getFullscreenButton() != null) {
            gsyVideoPlayer.getFullscreenButton().setImageResource(gsyVideoPlayer.getEnlargeImageRes());
        }
        mIsLand = 0;
        return 0;
    }

    //仅首次播放时按视频方向切换屏幕
    public int backToProtVideoByVideoSize(boolean isVertical) {
        // Only a null player or a first play reaches the lock; otherwise the screen stays as it
        // is. Both paths return 0.
        if (gsyVideoPlayer != null && !gsyVideoPlayer.isFirstToPlay()) {
            return 0;
        }

        resolveOratationByVideo(isVertical);
        return 0;
    }

    public void resolveOratationByVideo(boolean isVertical) {
        // The two lock flags are always set as opposites here, so after any call exactly one of
        // them is true.
        if (isVertical) {
            //竖屏锁屏
            mPortIsLock = true;
            mLandIsLock = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            //横屏锁屏
            mLandIsLock = true;
            mPortIsLock = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * 是否启用监听
     */
    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean mEnable) {
        this.mEnable = mEnable;
        if (this.mEnable) {
            // The listener follows the flag at once; isEnable reports only the flag.
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /**
     * 释放监听
     */
    public void releaseListener() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * 获取屏幕旋转状态
     */
    public int getIsLand() {
        return mIsLand;
    }

    public void setIsLand(int isLand) {
        this.mIsLand = isLand;
    }

    /**
     * 获取屏幕类型
     */
    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * 是否随着系统转屏
     */
    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    /**
     * These match the values Display.getRotation returns for 0, 90, 180 and 270 degrees.
     */
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 1;
    private static final int ROTATION_180 = 2;
    private static final int ROTATION_270 = 3;

    /**
     * 获取当前屏幕方向
     */
    private int getScreenOrientation() {
        // -1 means no orientation could be read; changeOritation treats it like portrait and
        // switches to landscape.
        if (activity == null || activity.isFinishing()) {
            return -1;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == ROTATION_0
                || rotation == ROTATION_180) && height > width ||
                (rotation == ROTATION_90
                        || rotation == ROTATION_270) && width > height) {
            // Reaching here means the natural orientation is portrait: rotation 1 with 1920 x 1080
            // pixels, width above height, gives SCREEN_ORIENTATION_LANDSCAPE. A square display
            // never passes the test, since neither side is greater.
            switch(rotation) {
                case ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Debuger.printfLog("Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Natural-landscape devices land here: a tablet at rotation 0 reporting 1280 x 800
            // gives SCREEN_ORIENTATION_LANDSCAPE, and rotation 1 gives portrait.
            switch(rotation) {
                case ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Debuger.printfLog("Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public boolean isHasClickedChangeButton() {
        return hasClickedChangeButton;
    }

    public void changeOritation() {
        hasClickedChangeButton = true;
        // Only the two landscape results switch to portrait; portrait, reverse portrait and -1 all
        // lead to landscape.
        int orientation = getScreenOrientation();
        //当前横屏时切换为竖屏
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resolveOratationByVideo(true);
        } else {
            resolveOratationByVideo(false);
        }

    }
}
