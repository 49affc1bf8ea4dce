/*
 * Shows a full-screen dislike menu for one news item, as an overlay holding a card of reason
 * options. The Activity constructor fills the keyword and source options from the item. Tapping a
 * reason records a first/second label id (plus keyword text for keyword options), then hides the
 * view, notifies the listener, sends a dislike request and shows a toast. A successful response
 * logs a statistics event. Tapping the overlay or pressing back only hides the view. Every touch
 * is consumed so that nothing beneath the overlay reacts.
 */
package com.draledor.browser.news.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.service.newsfeed.bean.NewFeedBackDataBean;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.contentloader.LoadCallback;
import com.service.newsfeed.contentloader.LoadResult;
import com.service.newsfeed.params.NewsDislikeFinalParam;
import com.service.newsfeed.params.NewsDislikeParam;
import com.draledor.browser.R;
import com.draledor.browser.news.bean.NewsStatisticBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatsReporter2;
import unnamed.NewsRemoteSource;
import unnamed.NewsRequestDecorator;
import unnamed.PrefsHelper;

/**
 * 反馈弹框视图
 */

public class NewsFeedBackDislikeChoiceView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout overlayLayout;
    private CardView cardView;

    private TextView titleText;
    private TextView typeOneText;
    private TextView sourceText;
    private TextView subtypeOneText;
    private TextView subtypeTwoText;
    private TextView subtypeThreeText;
    private TextView subtypeFourText;
    private TextView feedbackTextOne;
    private TextView feedbackTextTwo;
    private View dividerOne;
    private View dividerTwo;
    private LinearLayout feedbackContainer;

    private NewsAndVideoBean newsItem;
    /**
     * Stays 0 when there is no item, which makes submitDislike send nothing.
     */
    long newsId = 0;
    /**
     * Stays "" unless a keyword option with an available keyword was tapped; it is sent as the
     * label text.
     */
    private String feedbackText = "";
    private String[] feedbacks;
    /**
     * Values set in onClick are: type option 1/0, source option 2/0, subtype options 3 with 1 to
     * 4, and keyword options 4/0.
     */
    private int firstId; //第一层级ID
    private int secondId;   //第二层级ID

    private int newsType;

    private int position;

    public NewsFeedBackDislikeChoiceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NewsFeedBackDislikeChoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsFeedBackDislikeChoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NewsFeedBackDislikeChoiceView(Activity activity, NewsAndVideoBean newsItem, int position) {
        super(activity);
        this.newsItem = newsItem;
        newsType = newsItem.getNewsType();
        this.position = position;
        // Must run before the code below, since the option views are bound inside initView.
        initView(activity);

        if (this.newsItem != null) {
            newsId = this.newsItem.getId();
            feedbacks = this.newsItem.getFeedback();
            String source = this.newsItem.getSource();

            int length;
            if (this.feedbacks != null && this.feedbacks.length > 0) {
                String[] feedbacks = this.feedbacks;
                // Builds the localized prefix followed by the keyword in quotes. For example, the
                // keyword sports becomes the prefix then "sports".
                String deleteFormat = context.getResources().getString(R.string.newscenter_feedback_not_like) + "\"%s\"";
                // With two or more keywords, both options are shown with the first two. For
                // ["a","b","c"], "c" is never offered.
                if ((length = feedbacks.length) >= 2) {
                    feedbackContainer.setVisibility(VISIBLE);
                    feedbackTextOne.setVisibility(VISIBLE);
                    dividerOne.setVisibility(VISIBLE);
                    feedbackTextTwo.setVisibility(VISIBLE);
                    dividerTwo.setVisibility(VISIBLE);
                    feedbackTextOne.setEnabled(true);
                    feedbackTextTwo.setEnabled(true);
                    feedbackTextOne.setText(String.format(deleteFormat, feedbacks[0]));
                    feedbackTextTwo.setText(String.format(deleteFormat, feedbacks[1]));
                } else if (length == 1) {
                    feedbackTextOne.setVisibility(VISIBLE);
                    feedbackTextOne.setEnabled(true);
                    feedbackTextOne.setText(String.format(deleteFormat, feedbacks[0]));
                } else {
                    feedbackTextOne.setVisibility(GONE);
                    dividerOne.setVisibility(GONE);
                    feedbackTextOne.setEnabled(false);
                    feedbackContainer.setVisibility(GONE);
                }
            }

            // An empty or null source leaves the source option with its layout text.
            if (!TextUtils.isEmpty(source)) {
                String depressFormat = context.getResources().getString(R.string.newscenter_feedback_dislike_source_news) + "\"%s\"";
                sourceText.setText(String.format(depressFormat,  source));
            }
        }

    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.layout_newsfeed_feedback_dislike, this);

        overlayLayout = findViewById(R.id.overlayLayout);
        cardView = findViewById(R.id.cardView);
        feedbackContainer = findViewById(R.id.feedbackContainer);

        titleText = findViewById(R.id.titleText);
        typeOneText = findViewById(R.id.typeOneText);
        sourceText = findViewById(R.id.sourceText);
        subtypeOneText = findViewById(R.id.subtypeOneText);
        subtypeTwoText = findViewById(R.id.subtypeTwoText);
        subtypeThreeText = findViewById(R.id.subtypeThreeText);
        subtypeFourText = findViewById(R.id.subtypeFourText);
        feedbackTextOne = findViewById(R.id.feedbackTextOne);
        feedbackTextTwo = findViewById(R.id.feedbackTextTwo);
        dividerOne =  findViewById(R.id.dividerOne);
        dividerTwo =  findViewById(R.id.dividerTwo);

        // A tap on the dim overlay closes the menu. The card has its own listener so that taps on
        // its blank area are consumed there and do not reach the overlay.
        overlayLayout.setOnClickListener(this);
        cardView.setOnClickListener(this);

        typeOneText.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        subtypeOneText.setOnClickListener(this);
        subtypeTwoText.setOnClickListener(this);
        subtypeThreeText.setOnClickListener(this);
        subtypeFourText.setOnClickListener(this);
        feedbackTextOne.setOnClickListener(this);
        feedbackTextTwo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overlayLayout:
                // Hides the menu without notifying the listener and without sending a report.
                this.setVisibility(View.GONE);
                break;

            case R.id.cardView:
                // Does nothing on purpose; it only stops card taps from closing the menu.
                break;

            case R.id.typeOneText:
                firstId = 1;
                secondId = 0;
                dismissWithToast();
                break;

            case R.id.sourceText:
                firstId = 2;
                secondId = 0;
                dismissWithToast();
                break;

            case R.id.subtypeOneText:
                firstId = 3;
                secondId = 1;
                dismissWithToast();
                break;

            case R.id.subtypeTwoText:
                firstId = 3;
                secondId = 2;
                dismissWithToast();
                break;

            case R.id.subtypeThreeText:
                firstId = 3;
                secondId = 3;
                dismissWithToast();
                break;

            case R.id.subtypeFourText:
                firstId = 3;
                secondId = 4;
                dismissWithToast();
                break;

            case R.id.feedbackTextOne:
                firstId = 4;
                secondId = 0;
                // If there are no keywords, feedbackText keeps its current value ("" at first).
                if (feedbacks != null && feedbacks.length > 0) {
                    feedbackText = feedbacks[0];
                }
                dismissWithToast();
                break;

            case R.id.feedbackTextTwo:
                firstId = 4;
                secondId = 0;
                // Needs at least two keywords before it reads index 1.
                if (feedbacks != null && feedbacks.length > 1) {
                    feedbackText = feedbacks[1];
                }
                dismissWithToast();
                break;
        }
    }


    /**
     * 关闭控件
     */
    private void dismissWithToast() {
        // The order is: hide, notify the listener, send the request, then toast. The toast shows
        // even when submitDislike returns early.
        this.setVisibility(View.GONE);

        if (listener != null) {
            // The listener gets the item, which is null when the view was built with an XML
            // constructor.
            listener.onDislikeSelected(newsItem);
        }

        submitDislike();
        Toast.makeText(context, context.getString(R.string.newscenter_feedback_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * 提交不喜欢上报
     */
    private void submitDislike() {
        // Views without an item, or whose item id is 0, send nothing.
        if (newsItem == null || newsId == 0) {
            return;
        }

        NewsDislikeFinalParam newsDislikeFinalParam = new NewsDislikeFinalParam();
        NewsDislikeParam dislikeParam = new NewsDislikeParam();
        dislikeParam.setResource_id(newsId);

        // The request carries exactly one label, holding the current first id, second id and text.
        List<NewsDislikeParam.LabelsBean> labelsBeans = new ArrayList<>();
        NewsDislikeParam.LabelsBean labelsBean = new NewsDislikeParam.LabelsBean();
        labelsBean.setFirst_id(firstId);
        labelsBean.setSecond_id(secondId);
        labelsBean.setText(feedbackText);
        labelsBeans.add(labelsBean);
        dislikeParam.setLabels(labelsBeans);

        newsDislikeFinalParam.setProtocol(dislikeParam);

        // Reads the stored country, defaulting to "", and passes it along so the decorator can add
        // its request fields.
        String country = PrefsHelper.getString(context, "news_center_country", "");
        NewsRequestDecorator.decorate(context, newsDislikeFinalParam, country);

        // The request is asynchronous. The callback reads firstId and secondId when the response
        // arrives, so it uses whatever values those fields hold at that time.
        NewsRemoteSource
                .getInstance(context)
                .request(new LoadCallback<NewFeedBackDataBean>() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void success(LoadResult<NewFeedBackDataBean> result) {
                        // A missing result or missing data skips logging.
                        if (result == null || result.data == null) {
                            return;
                        }

                        // 上报成功提交
                        String flag = firstId + "_" + secondId;
                        // The flag above joins the two ids, so firstId 3 with secondId 2 gives
                        // "3_2". Numeric ids are turned into strings with ""+ before being put
                        // into the bundle.
                        NewsStatisticBean newsStatisticBean = new NewsStatisticBean();
                        newsStatisticBean.setContentId(""+newsItem.getId());
                        newsStatisticBean.setContentSource(newsItem.getSource());
                        newsStatisticBean.setContentPartner(StatsReporter2.extractStatsMessage(newsItem.getStats_ext_info()));
                        newsStatisticBean.setPartnerId(""+newsItem.getSource_id());
                        newsStatisticBean.setFlag(flag);
                        newsStatisticBean.setStrategy(newsItem.getDot_text());
                        newsStatisticBean.setSessionId(newsItem.getRequestId());

                        //记录点击不喜上报
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "news_dislike_success");
                        bundle.putString("content_partner_s", newsStatisticBean.getContentPartner());
                        bundle.putString("content_source_s", newsStatisticBean.getContentSource());
                        bundle.putString("content_id_s", newsStatisticBean.getContentId());
                        bundle.putString("parter_id_s", newsStatisticBean.getPartnerId());
                        bundle.putString("flag_s", newsStatisticBean.getFlag());
                        bundle.putString("session_id_s", newsStatisticBean.getSessionId());
                        bundle.putString("strategy_s", newsStatisticBean.getStrategy());
                        // Sends the bundle to StatsReporter2 under a fixed numeric event id.
                        StatsReporter2.logWithId(84036981, bundle);
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void failure(LoadResult<NewFeedBackDataBean> result) {
                        // A failed response is not logged or retried, and the toast has already
                        // been shown.
                        if (result == null) {
                            return;
                        }
                    }
                }, newsDislikeFinalParam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the ACTION_UP event is passed to the parent. Any other back action hides the
        // menu and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return super.onKeyDown(keyCode, event);
            } else {
                this.setVisibility(View.GONE);

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds one listener; each call replaces the last one, and it may stay null.
     */
    private NewsDislikeListener listener;
    public void setNewsDislikeListener(NewsDislikeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so views beneath the overlay never receive
        // it. Clickable children still handle their own taps first.
        return true;
    }

    /**
     * Called once per chosen reason, before the request is sent.
     */
    public interface NewsDislikeListener {
        void onDislikeSelected(NewsAndVideoBean newsItem);
    }
}
