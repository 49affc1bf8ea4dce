/*
 * Extends the standard player with a resolution list. setUpResolutions stores the list and loads
 * one URL, the bottom-bar label opens a picker dialog, and switchResolution reloads the chosen URL
 * and seeks back to the captured position. Views looked up in init may be absent from the layout,
 * so every use checks them for null. cloneParams carries the list and the chosen index to another
 * SmartPickVideo.
 */
package com.service.player.video.video;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.service.newsfeed.bean.ResolutionsDataBean;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import com.draledor.browser.R;
import unnamed.ResolutionAdapter;

/**
 * Online player with a choice of resolutions: the label on the bottom bar opens the list, and a
 * new choice goes on from the same position. Also shows the blurred cover behind the picture, the
 * length and the view count of a news video.
 */
public class SmartPickVideo extends MyStandardVideoPlayer {

    /**
     * Starts empty rather than null, so switchResolution's size check holds before any setup.
     */
    private List<ResolutionsDataBean> resolutions = new ArrayList<>();
    /**
     * Index into resolutions of the URL loaded now; the dialog also marks this row as selected.
     */
    private int resolutionIndex;
    private TextView switchSize;
    private ImageView blurImageBg;
    private TextView totalTimeText;
    private TextView viewCountText;

    public SmartPickVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SmartPickVideo(Context context) {
        super(context);
    }

    public SmartPickVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_smart_pick;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        switchSize = (TextView) findViewById(R.id.gsy_switch_size);
        blurImageBg = (ImageView) findViewById(R.id.gsy_blur_bg);
        totalTimeText = (TextView) findViewById(R.id.gsy_play_total_time);
        viewCountText = (TextView) findViewById(R.id.gsy_view_count);
        if (switchSize != null) {
            switchSize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResolutionList();
                }
            });
        }
    }

    /** Sets the resolutions of one video and the one to play first. */
    public boolean setUpResolutions(List<ResolutionsDataBean> list, int index, String title) {
        // The list is kept by reference, not copied; index must be valid or list.get throws before
        // anything is loaded. The label is set before setUp, and setUp's result is returned
        // unchanged.
        resolutions = list;
        resolutionIndex = index;
        ResolutionsDataBean bean = list.get(index);
        if (switchSize != null) {
            switchSize.setText(bean.getResolution());
        }
        return setUp(bean.getUrl(), false, null, title, true);
    }

    public void setPlayTotalTime(String playTotalTime) {
        if (totalTimeText != null) {
            totalTimeText.setText(playTotalTime);
        }
    }

    public void setViewCount(String viewCount) {
        if (viewCountText != null) {
            viewCountText.setText(viewCount);
            // Null or empty text hides the view; any other text shows it again.
            viewCountText.setVisibility(TextUtils.isEmpty(viewCount) ? GONE : VISIBLE);
        }
    }

    public ImageView getBlurImageBg() {
        return blurImageBg;
    }

    private void showResolutionList() {
        // With one resolution or none there is nothing to pick, so the label click does nothing.
        if (resolutions == null || resolutions.size() <= 1) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        ListView listView = new ListView(getContext());
        final ResolutionAdapter adapter = new ResolutionAdapter(getContext());
        adapter.resolutions = resolutions;
        adapter.selectedPosition = resolutionIndex;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the switch starts.
                dialog.dismiss();
                switchResolution(position);
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    /** Plays the chosen resolution from where the current one is. */
    public void switchResolution(int index) {
        // Picking the current row, or an index outside the list, leaves playback untouched.
        if (index == resolutionIndex || index < 0 || index >= resolutions.size()) {
            return;
        }
        // Position and state are read before setUp replaces the source. A paused video counts as
        // playing, so it resumes after the switch. Example: playing at 42000 ms and picking row 1
        // loads row 1's URL, seeks to 42000 and starts; when idle, only the label and URL change.
        long position = getCurrentPositionWhenPlaying();
        boolean wasPlaying = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        resolutionIndex = index;
        ResolutionsDataBean bean = resolutions.get(index);
        if (switchSize != null) {
            switchSize.setText(bean.getResolution());
        }
        // The title is reused from the current setup, so only the URL changes.
        setUp(bean.getUrl(), false, null, mTitle, false);
        if (wasPlaying) {
            setSeekOnStart(position);
            startPlayLogic();
        }
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // Both players must be SmartPickVideo or the casts throw; the list is shared by reference.
        SmartPickVideo sf = (SmartPickVideo) from;
        SmartPickVideo st = (SmartPickVideo) to;
        st.resolutions = sf.resolutions;
        st.resolutionIndex = sf.resolutionIndex;
        if (st.switchSize != null && sf.switchSize != null) {
            st.switchSize.setText(sf.switchSize.getText());
        }
    }
}
