/*
 * Overlay for a video player that holds a completion panel and an error panel, both inflated from
 * one layout into this view. Clicks on replay, share and the error retry text go through onClick
 * to an optional StateViewClickListener set by the host. Replay and retry also hide the whole
 * overlay.
 */
package com.service.player.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class VideoStateViewLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Public so the host can choose which panel shows; both sit inside this overlay, so hiding the
     * overlay hides both.
     */
    public RelativeLayout completeLayout;  //播放完成状态布局
    public RelativeLayout wrongLayout;  //播放异常状态布局
    private LinearLayout replayLayout;  //重播布局
    private LinearLayout shareLayout;  //分享布局
    private TextView retryText;  //播放异常重试文字

    private StateViewClickListener clickListener;

    public VideoStateViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoStateViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    //初始化布局文件
    private void initView(Context context) {
        // Inflates with this as the parent, so the ids looked up below must exist in that layout
        // for the listener calls that follow.
        LayoutInflater.from(context).inflate(R.layout.play_video_state_change_layout, this);
        completeLayout = (RelativeLayout) findViewById(R.id.rl_state_complete);
        wrongLayout = (RelativeLayout) findViewById(R.id.rl_state_wrong);


        retryText = (TextView) findViewById(R.id.tv_state_wrong_retry);

        replayLayout = (LinearLayout) findViewById(R.id.ll_replay);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);

        replayLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //处理点击事件
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_replay) {
            // The overlay hides itself before notifying, so it disappears even when no listener is
            // set; share, by contrast, leaves it on screen.
            setVisibility(GONE);
            if (clickListener != null) {
                clickListener.onReplay();
            }
        } else if (viewId == R.id.ll_share) {
            if (clickListener != null) {
                clickListener.onShare();
            }
        } else if (viewId == R.id.tv_state_wrong_retry) {
            setVisibility(GONE);
            if (clickListener != null) {
                clickListener.onRetry();
            }
        }
    }

    public interface StateViewClickListener {

        void onReplay();

        void onShare();

        void onRetry();
    }

    //设置点击回调
    public void setStateViewClickListener(StateViewClickListener listener) {
        // Null is accepted: each click branch checks for it, and then only the visibility change
        // takes effect.
        this.clickListener = listener;
    }

}
