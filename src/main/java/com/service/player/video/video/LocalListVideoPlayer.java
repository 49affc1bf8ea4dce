/*
 * Plays an ordered list of GSYVideoModel entries, with currentIndex marking the entry now loaded.
 * startPlaying stores the list and index and sets up that entry. playNext and playPrevious move
 * the index by one and restart playback, and onAutoCompletion calls playNext so the list plays
 * through to its last entry. When the view goes fullscreen, cloneParams hands the list and index
 * to the new copy, and the host activity is passed across by hand. Back buttons, leaving
 * fullscreen and onRetry act on the activity given through setContext.
 */
package com.service.player.video.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.draledor.browser.R;
import unnamed.FileUriProvider;
import unnamed.VideoAnalytics;

/**
 * 用于列表切换的视频的播放
 */

public class LocalListVideoPlayer extends MyStandardVideoPlayer {
    /**
     * Host screen set through setContext and not copied by cloneParams. Back buttons forward to it
     * only when it is a PlayerLocalVideoListActivity, and resolveNormalVideoShow and onRetry act
     * on it only when it is non-null.
     */
    Activity activity;


    /**
     * Index into playList of the entry now set up. playNext and playPrevious keep it within
     * 0..size-1, but startPlaying stores whatever index it is given before reading the list.
     */
    protected int currentIndex;
    /**
     * 列表数据
     */
    protected List<GSYVideoModel> playList = new ArrayList<>();



    /**
     * Looked up in init. Click handlers are attached only if the layout has these ids.
     */
    private ImageView previousButton, nextButton;

    public LocalListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LocalListVideoPlayer(Context context) {
        super(context);
    }


    public LocalListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.play_video_local_list;
    }


    /**
     * Call this before the user can press back or retry, or those actions do nothing.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        previousButton = (ImageView) findViewById(R.id.iv_last);
        nextButton = (ImageView) findViewById(R.id.iv_next);

        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPrevious();
                    // Marks the switch as user-driven, while onAutoCompletion marks it
                    // PLAYTYPE_AUTO_PLAY. This runs even when playPrevious returned false at the
                    // first entry.
                    setPlayType(GSYVideoView.PLAYTYPE_MANUAL_PLAY);
                    // Reported on every click, whether or not the move happened. The second
                    // argument is false here and true for the next button.
                    VideoAnalytics.reportNextOrPrevious(isLocal, false);
                }
            });
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playNext();
                    setPlayType(GSYVideoView.PLAYTYPE_MANUAL_PLAY);
                    VideoAnalytics.reportNextOrPrevious(isLocal, true);
                }
            });
        }
        // Back on the inline player only forwards to the host activity and reports nothing; the
        // fullscreen copy gets its own handler in startWindowFullscreen.
        getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof PlayerLocalVideoListActivity) {
                    ((PlayerLocalVideoListActivity) activity).onBackPressed();
                }
            }
        });
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // In fullscreen the arrows follow the bottom bar's visibility. With zero or one entries
        // the method returns before showing them, and the arrows keep whatever state they had.
        if (mIfCurrentIsFullscreen) {
            if (mBottomContainer.getVisibility() == VISIBLE) {

                if (playList == null || playList.size() <= 1) {
                    return;
                }
                setViewShowState(previousButton, VISIBLE);
                setViewShowState(nextButton, VISIBLE);
            } else {
                setViewShowState(previousButton, GONE);
                setViewShowState(nextButton, GONE);
            }
        }
    }


    @Override
    public void changeUiToShowTouchDialogState() {
        super.changeUiToShowTouchDialogState();
        // Both arrows are hidden while the touch dialog state is shown.
        setViewShowState(previousButton, GONE);
        setViewShowState(nextButton, GONE);
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(nextButton, GONE);
        setViewShowState(previousButton, GONE);
        // shareButton is hidden here as well as in the parent's hideAllWidget.
        setViewShowState(shareButton, GONE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (playList == null || playList.size() <= 1) {
            return;
        }
        // Both expressions reduce to the same rule, since !a || !b ? GONE : VISIBLE equals a && b
        // ? VISIBLE : GONE. The arrows show only in fullscreen with mNeedLockFull set.
        setViewShowState(previousButton, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        setViewShowState(nextButton, !mIfCurrentIsFullscreen || !mNeedLockFull ? GONE : VISIBLE);
    }


    /**
     * 设置播放
     */
    public final boolean startPlaying(List<GSYVideoModel> list, int index) {
        // Public entry point: caching on, no extra headers, and state change on. It returns
        // setUp's result, and list.get throws if index is outside the list, for example on an
        // empty list.
        return startPlayingWithHeaders(list, index, new HashMap<>());
    }

    /**
     * 设置播放
     */
    private boolean startPlayingWithHeaders(List<GSYVideoModel> list, int index, Map<String, String> header) {
        return setupPlayback(list, true, index, header, true);
    }

    /**
     * 设置播放
     */
    private boolean setupPlayback(List<GSYVideoModel> list, boolean cacheWithPlay, int index,
                                  Map<String, String> header, boolean changeState) {

        // The caller's list is kept by reference, not copied, so later changes to it change what
        // next and previous reach. Index and list are stored before list.get, so a bad index stays
        // stored even when get throws.
        playList = list;
        currentIndex = index;
        mMapHeadData = header;
        GSYVideoModel gsyVideoModel = list.get(index);
        // changeState is true only on the first setup. Switching entries passes false.
        boolean setUp = setUp(gsyVideoModel.getUrl(), cacheWithPlay, null, gsyVideoModel.getTitle(), changeState);
        setTitle(gsyVideoModel);
        return setUp;
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // Both casts assume the fullscreen copy is also a LocalListVideoPlayer. The copy shares
        // the same list object, so switching entries in fullscreen works over the same entries.
        LocalListVideoPlayer sf = (LocalListVideoPlayer) from;
        LocalListVideoPlayer st = (LocalListVideoPlayer) to;
        st.currentIndex = sf.currentIndex;
        st.playList = sf.playList;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        LocalListVideoPlayer localListVideoPlayer = (LocalListVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (localListVideoPlayer != null) {
            setTitle(playList.get(currentIndex));
            // The fullscreen view is a separate instance, so it needs the activity and a back
            // handler of its own. Back there forwards to the activity and then reports playback
            // with true.
            localListVideoPlayer.activity = this.activity;
            localListVideoPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof PlayerLocalVideoListActivity) {
                        ((PlayerLocalVideoListActivity) activity).onBackPressed();
                        VideoAnalytics.reportPlayBack(true);
                    }
                }
            });
        }
        return localListVideoPlayer;
    }

    @Override
    public void resolveFullVideoShow(Context context, final GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyBaseVideoPlayer, frameLayout);
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) {
            // Reads playList.get(currentIndex) without a bounds check, so it assumes a list has
            // been loaded.
            setTitle(playList.get(currentIndex));
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // Leaving fullscreen also backs out of the host screen, unless the screen is already
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCompletion() {
        releaseNetWorkState();
        // For any index startPlaying accepted, currentIndex is below size, so this returns and the
        // base completion is skipped. Only the initial empty list (size 0, index 0) reaches
        // super.onCompletion.
        if (currentIndex < playList.size()) {
            return;
        }
        super.onCompletion();
    }

    @Override
    public void onAutoCompletion() {
        // With 3 entries at index 2, playNext finds 2 < 2 false and returns false, so the base
        // auto-completion runs; otherwise the next entry starts and is marked auto play.
        if (!playNext()) {
            super.onAutoCompletion();
        } else {
            setPlayType(PLAYTYPE_AUTO_PLAY);
        }
    }

    @Override
    public void prepareVideo() {
        super.prepareVideo();
        // After a first play, the loading spinner is shown while the next entry prepares.
        if (mHadPlay && currentIndex < playList.size()) {
            setViewShowState(mLoadingProgressBar, VISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // Same condition as prepareVideo. Between entries the normal state shows only the spinner,
        // with no thumbnail, start button or bars.
        if (mHadPlay && currentIndex < playList.size()) {
            setViewShowState(mThumbImageViewLayout, GONE);
            setViewShowState(mTopContainer, INVISIBLE);
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, GONE);
            setViewShowState(mLoadingProgressBar, VISIBLE);
            setViewShowState(mBottomProgressBar, INVISIBLE);
            setViewShowState(mLockScreen, GONE);
        }
    }

    /**
     * Static, so shared by every instance. Written only in onRetry, after the outside player was
     * launched.
     */
    public static String lastPlayedUrl = "";

    /**
     * 调用外部播放器
     */
    @Override
    public final void onRetry() {
        // Needs a host activity and at least one entry, otherwise retry does nothing.
        if (activity != null && playList.size() != 0) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The list URL is treated as a local file path, so a non-file URL produces a Uri
                // that points nowhere.
                Uri uri = FileUriProvider.getUriForFile(activity, null, new File(playList.get(currentIndex).getUrl()));
                it.setDataAndType(uri, "video/*");
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(it);
                // Once the outside player is launched, the host screen is backed out of.
                if (activity != null) {
                    activity.onBackPressed();
                }
                // Set only if startActivity did not throw, since a throw jumps to the catch below.
                lastPlayedUrl = playList.get(currentIndex).getUrl();
                // The retry is reported only once an outside player took the video.
                VideoAnalytics.reportRetry(isLocal);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here, such as no app able to open the intent, ends in a short
                // toast.
                Toast.makeText(activity, R.string.download_no_application_title, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public final boolean playNext() {
        // These three calls run before the bounds check, so they happen even when there is no next
        // entry.
        setFirstToPlay(false);
        alexStaticVideodisPlay();
        setAutoFullWithSize(false);
        // With 3 entries the index moves 0 to 1 to 2, and at 2 the method returns false with no
        // wrap-around.
        if (currentIndex < (playList.size() - 1)) {
            currentIndex++;
            mSaveChangeViewTIme = 0;
            // Reuses the current cache flag and headers, and passes changeState false.
            setupPlayback(playList, mCache, currentIndex, mMapHeadData, false);
            setTitle(playList.get(currentIndex));
            // Starts the URL that setupPlayback just set.
            startPlayLogic();
            return true;
        }
        return false;
    }

    public final boolean playPrevious() {
        setFirstToPlay(false);
        alexStaticVideodisPlay();
        setAutoFullWithSize(false);
        // At index 0 there is no wrap-around: a toast says this is already the first entry and
        // false is returned.
        if (currentIndex > 0) {
            currentIndex--;
            mSaveChangeViewTIme = 0;
            setupPlayback(playList, mCache, currentIndex, mMapHeadData, false);
            setTitle(playList.get(currentIndex));
            startPlayLogic();
            return true;
        }

        String text = getResources().getString(R.string.video_tips_already_first);
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();

        return false;
    }


    /**
     * A null model or a missing title view leaves the title unchanged.
     */
    private void setTitle(GSYVideoModel videoPlayModel) {
        if (videoPlayModel == null) {
            return;
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(videoPlayModel.getTitle());
        }
    }
}
