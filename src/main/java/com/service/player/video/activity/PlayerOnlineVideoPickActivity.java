/*
 * Full-screen player for one online news video offered in several resolutions. start packs the
 * title, source label, resolution list and a VideoAlexBean into the Intent. onCreate unpacks them,
 * chooses the default resolution by a fixed preference order, and falls back to a built-in
 * two-entry list when none was passed. It then starts playback in fullscreen. Back presses and the
 * fullscreen button go through OrientationUtils2, and player events arrive through
 * VideoPlayCallback, most of which are ignored here.
 */
package com.service.player.video.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.service.newsfeed.bean.ResolutionsDataBean;
import com.service.player.video.base.VideoBaseActivity;
import com.service.player.video.video.SmartPickVideo;
import com.shuyu.gsyvideoplayer.model.VideoAlexBean;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils2;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppStateUtils;
import com.draledor.browser.R;
import unnamed.SingletonHolder;
import unnamed.VideoPlayCallback;

public class PlayerOnlineVideoPickActivity extends VideoBaseActivity implements VideoPlayCallback
{
    private Intent intent;
    private SmartPickVideo videoPlayer;

    /**
     * Created in onCreate; onBackPressed relies on it being set.
     */
    OrientationUtils2 orientationUtils;

    /**
     * Null when the Intent carried no list, until the fallback in onCreate fills it.
     */
    private List<ResolutionsDataBean> resolutions;
    private String videoTitle = "";
    private String fromSource = "";// 当前播放的视频是从哪个地方跳转过来的
    /**
     * Index into resolutions of the entry that plays first.
     */
    private int pickedIndex;
    private VideoAlexBean alexBean = new VideoAlexBean();

    /** Plays a news video full screen, at the default one of its resolutions. */
    public static void start(Activity context, String title, List<ResolutionsDataBean> resolutions,
                             VideoAlexBean alexBean, String from)
    {
        // resolutions must be a Serializable List such as ArrayList for the cast to work; onCreate
        // reads these extras back with getSerializableExtra.
        Intent intent = new Intent(context, PlayerOnlineVideoPickActivity.class);
        intent.putExtra(KEY_VIDEO_TITLE, title);
        intent.putExtra(KEY_VIDEO_FROM_SOURCE, from);
        intent.putExtra(KEY_VIDEO_RESOLUTIONS_LIST, (Serializable) resolutions);
        intent.putExtra(KEY_VIDEO_ALEXBEAN, alexBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity_play_pick);

        // Looked up first because every later step configures this view.
        videoPlayer = (SmartPickVideo) findViewById(R.id.video_player);

        //获取视频路径
        intent = getIntent();
        // Null if the extra is missing.
        videoTitle = intent.getStringExtra(KEY_VIDEO_TITLE);

        fromSource = intent.getStringExtra(KEY_VIDEO_FROM_SOURCE);

        resolutions = (List<ResolutionsDataBean>) intent
                .getSerializableExtra(KEY_VIDEO_RESOLUTIONS_LIST);
        alexBean = (VideoAlexBean) intent.getSerializableExtra(KEY_VIDEO_ALEXBEAN);
        // A missing extra gives null; the fresh bean keeps setVideoAlexBean from receiving null.
        if (alexBean == null)
        {
            alexBean = new VideoAlexBean();
        }
        videoPlayer.setVideoAlexBean(alexBean);

        // 默认播放清晰度，优先360 > 480 > 270 > 240 > 180 > 144 > 720
        final List<ResolutionsDataBean> resolutionsDataBeens = resolutions;
        // Stays 0 unless the list has two or more entries; with one entry or none there is nothing
        // to choose.
        int defaultResolution = 0;
        if (resolutionsDataBeens != null && resolutionsDataBeens != null
                && resolutionsDataBeens.size() > 1)
        {
            int pos;
            int resolutionCount = resolutionsDataBeens.size();
            // Stops at the first entry whose label contains "360p", and pos equal to
            // resolutionCount means no match. The test is contains, not equals, so "360p HD" also
            // matches; empty or null labels are skipped.
            for (pos = 0; pos < resolutionCount; pos++)
            {
                String res = resolutionsDataBeens.get(pos).getResolution();
                if (!TextUtils.isEmpty(res) && res.contains("360p"))
                {
                    break;
                }
            }
            // Each miss moves on to the next label in the order 360p, 480p, 270p, 240p, 180p,
            // 144p, 720p. For example, with ["720p", "480p", "144p"] there is no 360p and 480p is
            // found at index 1, so defaultResolution is 1.
            if (pos < resolutionCount)
            {
                defaultResolution = pos;
            }
            else
            {
                for (pos = 0; pos < resolutionCount; pos++)
                {
                    String res = resolutionsDataBeens.get(pos).getResolution();
                    if (!TextUtils.isEmpty(res) && res.contains("480p"))
                    {
                        break;
                    }
                }
                if (pos < resolutionCount)
                {
                    defaultResolution = pos;
                }
                else
                {
                    for (pos = 0; pos < resolutionCount; pos++)
                    {
                        String res = resolutionsDataBeens.get(pos).getResolution();
                        if (!TextUtils.isEmpty(res) && res.contains("270p"))
                        {
                            break;
                        }
                    }
                    if (pos < resolutionCount)
                    {
                        defaultResolution = pos;
                    }
                    else
                    {
                        for (pos = 0; pos < resolutionCount; pos++)
                        {
                            String res = resolutionsDataBeens.get(pos).getResolution();
                            if (!TextUtils.isEmpty(res) && res.contains("240p"))
                            {
                                break;
                            }
                        }
                        if (pos < resolutionCount)
                        {
                            defaultResolution = pos;
                        }
                        else
                        {
                            for (pos = 0; pos < resolutionCount; pos++)
                            {
                                String res = resolutionsDataBeens.get(pos).getResolution();
                                if (!TextUtils.isEmpty(res) && res.contains("180p"))
                                {
                                    break;
                                }
                            }
                            if (pos < resolutionCount)
                            {
                                defaultResolution = pos;
                            }
                            else
                            {
                                for (pos = 0; pos < resolutionCount; pos++)
                                {
                                    String res = resolutionsDataBeens.get(pos).getResolution();
                                    if (!TextUtils.isEmpty(res) && res.contains("144p"))
                                    {
                                        break;
                                    }
                                }
                                if (pos < resolutionCount)
                                {
                                    defaultResolution = pos;
                                }
                                else
                                {
                                    // Last choice; if no entry contains "720p" either, as with
                                    // ["1080p", "4k"], the default stays at index 0.
                                    for (pos = 0; pos < resolutionCount; pos++)
                                    {
                                        String res = resolutionsDataBeens.get(pos).getResolution();
                                        if (!TextUtils.isEmpty(res) && res.contains("720p"))
                                        {
                                            break;
                                        }
                                    }
                                    if (pos < resolutionCount)
                                    {
                                        defaultResolution = pos;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        pickedIndex = defaultResolution;

        videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_ONLINE);

        videoPlayer.setFromSource("whatsapp_status");
        // Runs after the search, which skipped a null list, so pickedIndex is 0 here and the
        // "360p" entry plays first.
        if (resolutions == null)
        {
            // 没有传入清晰度列表时使用默认视频
            resolutions = new ArrayList<>();
            resolutions.add(new ResolutionsDataBean("360p",
                                                    "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20" +
                                                            ".mp4"));
            resolutions.add(new ResolutionsDataBean("480p",
                                                    "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f30" +
                                                            ".mp4"));
            alexBean = new VideoAlexBean();
        }

        // Passes the list, the starting index and the title to the player; pickedIndex must be a
        // valid index into this list.
        videoPlayer.setUpResolutions(resolutions, pickedIndex, videoTitle);

        // Tracks rotation for the player; its listener is released in onDestroy.
        orientationUtils = new OrientationUtils2(this, videoPlayer);

        // Touch gestures are off here, unlike in the local list player; most of the other flags
        // match it.
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setRotateWithSystem(false);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setShowPauseCover(true);
        videoPlayer.setVideoAllCallBack(this);

        // Playback starts before the switch to the fullscreen window, as in the local player.
        videoPlayer.startPlayLogic();

        videoPlayer.startWindowFullscreen(this, true, true);
        // The back button is made visible and bound below, after fullscreen is entered.
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Replaces any listener the button had with a call to orientationUtils.resolveByClick.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener()
                                                             {
                                                                 @Override
                                                                 public void onClick(View v)
                                                                 {
                                                                     orientationUtils.resolveByClick();
                                                                 }
                                                             }
        );
        // The on-screen back button runs the same path as the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener()
                                                       {
                                                           @Override
                                                           public void onClick(View v)
                                                           {
                                                               onBackPressed();
                                                           }
                                                       }
        );
    }

    @Override
    public void onPause()
    {
        // Forwards the activity lifecycle to the player.
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the orientation listener so it does not outlive the activity.
        if (orientationUtils != null)
        {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed()
    {
        // While getScreenType() returns 0, back clicks the fullscreen button, which calls
        // resolveByClick, and returns without leaving; any other value lets the activity exit.
        if (orientationUtils.getScreenType() == 0)
        {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clears the callback first so that no player event reaches this activity while it
        // finishes.
        videoPlayer.setVideoAllCallBack(null);
        AppStateUtils.onPlayerExit();
        super.onBackPressed();
    }

    /**
     * This handler and the other empty handlers leave those player events unhandled here.
     */
    @Override
    public void onStart(String url, Object... objects)
    {}

    @Override
    public void onDownload(String url)
    {}

    @Override
    public void onShareResult(String path, boolean isLocalCache, String description)
    {
        SingletonHolder.getInstance();
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects)
    {}

    @Override
    public void onPrepared(String url, Object... objects)
    {}

    @Override
    public void onFullscreenChanged(String url, Object... objects)
    {}

    @Override
    public void onTitleSet(String url, Object... objects)
    {}

    private static final String KEY_VIDEO_TITLE = "video_title";
    /**
     * Has the same value as the from_source key in the local list player.
     */
    private static final String KEY_VIDEO_FROM_SOURCE = "from_source";
    private static final String KEY_VIDEO_RESOLUTIONS_LIST = "VIDEO_RESOLUTIONS_LIST";
    private static final String KEY_VIDEO_ALEXBEAN = "video_alexbean";
}
