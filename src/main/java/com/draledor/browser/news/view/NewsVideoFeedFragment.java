/*
 * Shows one news channel's mixed news and video feed in a RecyclerView, with pull-down refresh, a
 * load-more row at the end, a back-to-top button and short-lived tip rows. loadNews, reloadNews
 * and requestLoadMore all fill the shared requestParams (position 0 for the top of the feed, 1 for
 * the end) and send it through NewsFeedLoader with dataCallback. dataCallback posts each result or
 * failure to FeedHandler after a minimum delay, so the loading indicator stays up for a moment;
 * the handler merges new items into newsList through mergeNewsList, hands the list to the adapter,
 * and shows a refresh tip that a second delayed message removes. The flags loading and
 * refreshTipShown are shared by all these paths and block new requests while set. Scrolling also
 * releases the video player once the playing row leaves the screen.
 */
package com.draledor.browser.news.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.bean.NewsChannelDataBean;
import com.service.newsfeed.manager.NewsFeedDataCallBack;
import com.draledor.browser.R;
import com.draledor.browser.news.adapter.NewsVideoAdapter;
import com.draledor.browser.news.bean.NewsVideoCallBean;
import com.draledor.browser.news.callback.RecycleOnScrollListener;
import com.draledor.browser.news.weight.NewsCenterErrorView;
import com.draledor.browser.news.weight.ProgressWheel;
import com.draledor.browser.news.weight.RefreshRecyclerView;
import com.draledor.browser.utils.BugFixLinearLayoutManager;
import com.draledor.browser.widgets.tab.BaseNewsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppStateUtils;
import unnamed.CacheTimeConfig;
import unnamed.ChannelNewsRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags;
import unnamed.FloatValueListener;
import unnamed.NewsFeedLoader;
import unnamed.NewsActionListener;
import unnamed.RequestConfig;
import unnamed.StatsReporter2;

/**
 * channel is read but never assigned here, so it must be set from outside before anything can
 * load; loadNews returns at once while it is null.
 */
public class NewsVideoFeedFragment extends BaseNewsFragment {
    public NewsChannelDataBean channel;
    public int tabPosition;
    /**
     * Copied into requestParams.isSelected only when the request object is first built in
     * loadNews, so later changes do not reach an existing request.
     */
    public boolean useCache = false;
    public RefreshRecyclerView recyclerView;
    private View rootView;
    public ProgressWheel loadingWheel;
    /**
     * Time the current request was sent; both callbacks subtract it from the current time to work
     * out how much longer the loading state must stay visible.
     */
    private long requestStartTime;
    /**
     * Time of the last successful result; loadNews sends nothing until the cache duration has
     * passed since then, and the starting value of 0 lets the first load through.
     */
    private long lastLoadTime = 0;
    /**
     * Time of the last player check in onScrolled, used to run that check at most once per 500 ms.
     */
    private long lastScrollTime = 0;

    ProgressWheel pullWheel;
    TextView pullText;
    FrameLayout backToTopView;

    private Activity hostActivity;
    private LinearLayout headerLayout;
    private ImageView pullArrow;
    private BugFixLinearLayoutManager layoutManager;
    private NewsFeedLoader newsManager;
    private ChannelNewsRequest requestParams;
    private NewsVideoAdapter adapter;
    private List<NewsAndVideoBean> newsList;
    private NewsCenterErrorView errorView;

    /**
     * Tip rows are built lazily once and reused, so later calls can find and remove the same
     * instance in the adapter or in newsList.
     */
    private NewsAndVideoBean loadMoreBean;
    private NewsAndVideoBean refreshTipBean;
    private NewsAndVideoBean endTipBean;
    private NewsAndVideoBean newsDividerBean;

    private FeedHandler handler;
    /**
     * True from the moment a refresh tip row is inserted until the SHOW_REFRESH_TIPS message
     * removes it; while true, refresh, retry and load-more are all blocked.
     */
    boolean refreshTipShown = false;
    /**
     * Set by requestRefresh and by the first load of an empty list, and cleared when a success or
     * error is handled; requestLoadMore does not set it.
     */
    boolean loading = false;
    /**
     * showAnimating and hideAnimating keep a second scale animation from starting on the
     * back-to-top button while one is already running.
     */
    boolean showAnimating = false;
    boolean hideAnimating = false;

    /**
     * Set when an appended refresh tip is removed; it makes the next onNearEndScrolledDown skip
     * showing the back-to-top button once, and that call always clears it.
     */
    private boolean suppressShow = false;
    private int orientation;
    /**
     * Set on a real rotation in onConfigurationChanged and works like suppressShow: the next
     * near-end scroll does not show the button, then the flag is cleared.
     */
    private boolean orientationChanged = false;

    /**
     * Lets onPageShow load only after onActivityCreated has run.
     */
    private boolean activityCreated = false;

    public NewsVideoFeedFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity comes from the base fragment and is stored here for the adapter, the layout
        // manager, and the string lookups in showRefreshTip.
        hostActivity = activity;
        // The root view is inflated once and returned again when the view is recreated, so the
        // list, adapter and listeners survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_news_video_feed_list, container, false);
            initUIViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // FeatureFlags.verbose is static, so this forces an immediate load in just one fragment
        // and then clears the flag; later loads come from onPageShow.
        if (FeatureFlags.verbose) {
            loadNews();
            FeatureFlags.verbose = false;
        }
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
    }

    @Override
    public final void onPageShow() {
        super.onPageShow();
        // Report that this news tab is shown, with the channel id
        if (this.channel != null) {
            String strChannelId = String.valueOf(this.channel.getId());
            Bundle trackParams = new Bundle();
            trackParams.putString("name_s", "news_tab");
            trackParams.putString("content_channel_id_s", strChannelId);
            StatsReporter2.logToCore(84037237, trackParams);

        }
        // Each time the page is shown after activity creation a load is attempted, and loadNews
        // itself drops it if the last success is newer than the cache duration.
        if (activityCreated) {
            loadNews();
        }
    }

    /**
     * Everything used by later loads is created here (adapter, handler, listeners), so it has to
     * run before any request; the request callbacks rely on adapter, handler and loadingWheel
     * being non-null.
     */
    private void initUIViews(View view) {
        headerLayout = (LinearLayout) view.findViewById(R.id.news_pull_header);
        pullWheel = (ProgressWheel) view.findViewById(R.id.news_pull_progress);
        pullText = (TextView) view.findViewById(R.id.news_pull_down_text);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.news_recycler_view);
        backToTopView = (FrameLayout) view.findViewById(R.id.news_back_to_top);
        pullArrow = (ImageView) view.findViewById(R.id.news_back_icon);
        errorView = (NewsCenterErrorView) view.findViewById(R.id.news_error_view);
        loadingWheel = (ProgressWheel) view.findViewById(R.id.news_loading_progress);

        layoutManager = new BugFixLinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsVideoAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
        if (channel != null) {
            adapter.channelId = channel.getId();
        }
        recyclerView.addOnScrollListener(scrollListener);
        handler = new FeedHandler(this);
        // Stored so onConfigurationChanged can tell a real rotation from other configuration
        // changes.
        orientation = hostActivity.getResources().getConfiguration().orientation;
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the error view retries only when no request is running and no refresh
                // tip is waiting to be removed.
                if (!loading && !refreshTipShown) {
                    loadingWheel.setVisibility(View.VISIBLE);
                    requestRefresh();
                }
            }
        });
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                // Report the back-to-top click with the channel id
                if (channel != null) {
                    StatsReporter2.logNewsRefresh("back_to_top", String.valueOf(channel.getId()));
                }
                refreshFromTop();
            }
        });
        // The RefreshRecyclerView gets the pull header and this listener; judging by the texts
        // set, onSlide runs while pulling, onProgress once pulled far enough, and onDismiss when
        // the pull triggers a refresh.
        recyclerView.headerView = headerLayout;
        recyclerView.refreshListener = new FloatValueListener() {
            @Override
            public void onProgress(float value) {
                pullWheel.setProgress(value);
                pullText.setText(getResources().
                        getString(R.string.browser_release_to_refresh_tip));
            }

            @Override
            public void onSlide(float value) {
                pullWheel.setProgress(value);
                pullText.setVisibility(View.VISIBLE);
                pullText.setText(getResources().
                        getString(R.string.browser_pull_down_to_refresh_tip));
            }

            @Override
            public void onDismiss() {
                // Report the pull-down refresh with the channel id
                if (channel != null) {
                    StatsReporter2.logNewsRefresh("pull_down", String.valueOf(channel.getId()));
                }
                // Unlike the error view and back-to-top paths, this refresh is sent without
                // checking loading or refreshTipShown.
                requestRefresh();
                pullText.setVisibility(View.GONE);
                pullWheel.setProgress(1);
                // The rotation is built once and kept on the wheel; resetPullWheel cancels it when
                // a load succeeds or fails.
                if (pullWheel.rotateAnimation == null) {
                    pullWheel.rotateAnimation = new RotateAnimation(0F, 360F,
                            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    pullWheel.rotateAnimation.setDuration(1000);
                    pullWheel.rotateAnimation.setRepeatCount(Animation.INFINITE);
                    pullWheel.rotateAnimation.setInterpolator(new AccelerateInterpolator());
                }
                pullWheel.startAnimation(pullWheel.rotateAnimation);
            }
        };
        // Tip clicks and share events from adapter rows reach refreshListener through this field.
        adapter.listener = refreshListener;
    }

    /**
     * Performs the first and the periodic loads of the top of the feed. Example: if
     * getCacheDurationMillis returned 600000 and the last success was 180000 ms ago, no request is
     * sent.
     */
    private void loadNews() {
        if (channel == null) {
            return;
        }

        if (newsManager == null) {
            newsManager = new NewsFeedLoader(hostActivity);
        }
        // The request object is built only here and reused by reloadNews and requestLoadMore,
        // which both give up while it is null, so loadNews has to run first.
        if (requestParams == null) {
            requestParams = new ChannelNewsRequest();
            requestParams.isSelected = useCache;
            requestParams.isExpanded = false;
        }
        requestParams.channelId = channel.getId();
        requestParams.isLoading = false;
        // Position 0 asks for the top of the feed; the failure path reads this field to choose its
        // minimum delay and where to place the tip.
        requestParams.position = 0;
        if (!loading && (System.currentTimeMillis() - lastLoadTime)
                > CacheTimeConfig.getCacheDurationMillis()) {
            // The big wheel and the loading flag are used only for an empty list with no tip
            // showing; otherwise the request goes out while loading stays false.
            if (!refreshTipShown && !loading && adapter.getItemCount() == 0) {
                loadingWheel.setVisibility(View.VISIBLE);
                loading = true;
                requestStartTime = System.currentTimeMillis();
            }
            newsManager.loadNews(requestParams, dataCallback);
        }
    }

    // New news list from server.
    private void reloadNews() {
        // If loadNews has not yet created the loader or request, a pull or retry just clears the
        // loading state and collapses the header instead of sending anything.
        if (newsManager == null || requestParams == null || dataCallback == null) {
            loading = false;
            resetPullWheel();
            loadingWheel.setVisibility(View.GONE);
            return;
        }

        requestStartTime = System.currentTimeMillis();
        requestParams.position = 0;
        // Unlike loadNews, which sends isLoading false, refreshes and load-more send true.
        requestParams.isLoading = true;
        if (channel != null) {
            requestParams.channelId = channel.getId();
        }
        newsManager.loadNews(requestParams, dataCallback);
    }

    /**
     * Both callbacks hand their result to FeedHandler as a message, so the list and the views are
     * changed only in handleMessage.
     */
    private NewsFeedDataCallBack dataCallback = new NewsFeedDataCallBack() {
        @Override
        public void onNewsFeedDataSuccess(List<NewsAndVideoBean> callBackList,
                                          int requestType, boolean isCache) {
            errorView.setVisibility(View.GONE);
            // Example: a reply after 300 ms is handled 700 ms later; a reply after 1500 ms gives a
            // negative delay, which Handler treats as zero, so it is handled at once.
            long delay = System.currentTimeMillis() - requestStartTime;
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // The list and request type are wrapped in a Parcelable bean so they can travel in the
            // message data bundle.
            bundle.putParcelable("news_data", new NewsVideoCallBean(callBackList,
                    requestType));
            bundle.putBoolean("is_cache", isCache);
            message.setData(bundle);
            message.what = FeedHandler.LOAD_SUCCESS;
            // Keep the loading wheel visible for at least one second
            handler.sendMessageDelayed(message, 1000 - delay);
        }

        @Override
        public void onNewsFeedDataFailed(String errorMsg) {
            // Failures keep the indicator for at least 1000 ms, or 500 ms for load-more (position
            // 1). Example: a load-more failing after 200 ms posts LOAD_ERROR 300 ms later.
            long delay = System.currentTimeMillis() - requestStartTime;
            long minDelay = 1000;
            if (requestParams != null && requestParams.position == 1) {
                minDelay = 500;
            }
            // The pull header collapses at once, even when the rest of the error display is
            // delayed.
            resetPullWheel();

            // The same steps as the LOAD_ERROR case in FeedHandler, run right away when the
            // minimum time has already passed.
            if (delay >= minDelay) {
                loading = false;
                adapter.removeTop(endTipBean);
                loadingWheel.setVisibility(View.GONE);

                // The full error view is shown only when the list holds at most one row, for
                // example just the load-more row.
                if (newsList != null && newsList.size() > 1) {
                    errorView.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
                removeLoadMoreTip();
                // A failed top request places the no-news tip at the top; a failed load-more
                // appends it at the bottom.
                if (requestParams != null && requestParams.position != 1) {
                    showRefreshTip(false, 0, false, false);
                } else {
                    showRefreshTip(false, 0, true, false);
                }

            } else {
                handler.sendEmptyMessageDelayed(FeedHandler.LOAD_ERROR, minDelay - delay);
            }
        }
    };

    private RecycleOnScrollListener scrollListener = new RecycleOnScrollListener() {
        int firstVisible = 0;
        int lastVisible = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Check the playing item at most every 500 ms
            if(System.currentTimeMillis() - lastScrollTime < 500) {
                return;
            }
            lastScrollTime = System.currentTimeMillis();
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = layoutManager.findLastVisibleItemPosition();
            // Nothing to check when no item is playing or when the first row is still on screen.
            if (AppStateUtils.getInstance().getPlayPosition() < 0
                    || firstVisible == 0) {
                return;
            }
            // Release the player if the playing item is out of view
            int playPosition = AppStateUtils.getInstance().getPlayPosition();
            // Only a player tagged NewsVideoAdapter is checked. Example: playing row 3 with rows 5
            // to 9 visible releases the player unless it is full screen.
            if (AppStateUtils.getInstance().getPlayTag().equals("NewsVideoAdapter")
                    && (playPosition < firstVisible
                    || playPosition > lastVisible)) {
                if (!AppStateUtils.isFullScreen(getActivity())) {
                    AppStateUtils.releasePlayer();
                }
            }
        }

        @Override
        public void onLoadMore() {
            // The load-more row is added only when no tip is pending and no refresh is running;
            // adding it is what sends the request.
            if (!refreshTipShown && !loading) {
                addLoadMoreTip();
            }
        }

        @Override
        public void onNearEndScrolledDown() {
            // Scales the button up from 0 to 1 over 100 ms, making it visible when the animation
            // starts; the show is skipped once after an appended tip is removed or after a
            // rotation, and both flags are cleared on every call.
            if (backToTopView.getVisibility() == View.GONE
                    && !suppressShow && !orientationChanged) {
                if (!showAnimating) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(backToTopView, "scaleX", 0F, 1F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(backToTopView, "scaleY", 0F, 1F);
                    animatorSet.setDuration(100);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            showAnimating = true;
                            backToTopView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showAnimating = false;
                        }
                    });
                    animatorSet.start();
                }
            }
            suppressShow = false;
            orientationChanged = false;
        }

        @Override
        public void onNotNearEnd() {
            // The button is set GONE only when the shrink ends, so the shrink stays visible while
            // it runs.
            if (backToTopView.getVisibility() == View.VISIBLE) {
                if (!hideAnimating) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(backToTopView, "scaleX", 1F, 0F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(backToTopView, "scaleY", 1F, 0F);
                    animatorSet.setDuration(100);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            hideAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            hideAnimating = false;
                            backToTopView.setVisibility(View.GONE);
                        }
                    });
                    animatorSet.start();
                }
            }
        }
    };

    private NewsActionListener refreshListener = new NewsActionListener() {
        @Override
        public void onTipClicked() {
            // Report the refresh tip click with the channel id
            if (channel != null) {
                StatsReporter2.logNewsRefresh("refresh_reminder", String.valueOf(channel.getId()));
            }
            refreshFromTop();
        }

        @Override
        public void onShareFinished() {
            EventBus dispatcher = EventBus.getDefault();
            RequestConfig.Builder builder = new RequestConfig.Builder();
            // Posts a RequestConfig with retryCount 11 on the default EventBus; whatever
            // subscribes to that event type receives it.
            builder.retryCount = 11;
            dispatcher.post(builder.build());
        }
    };

    /**
     * Puts the refresh tip row in the list: showCount picks the count message over the none
     * message, append picks the bottom over the top, and isCache stops a top insert. On success it
     * sets refreshTipShown and schedules the tip's removal 1500 ms later, with append in arg1 so
     * the removal looks at the same end.
     */
    private void showRefreshTip(boolean showCount, int count, boolean append, boolean isCache) {
        if (refreshTipBean == null) {
            refreshTipBean = new NewsAndVideoBean();
            refreshTipBean.setNewsType(1004);
        }
        // Drops any earlier copy of the tip from newsList so the row appears only once.
        if (newsList != null && newsList.contains(refreshTipBean)) {
            newsList.remove(refreshTipBean);
        }
        if (showCount) {
            String tipFormat = hostActivity.getString(R.string.browser_refresh_tip_str);
            // The string resource is a format that receives the number of new items, for example
            // count 8.
            String tip = String.format(tipFormat, count);
            refreshTipBean.setRefreshNewsMsg(tip);
        } else {
            refreshTipBean.setRefreshNewsMsg(hostActivity.getString
                    (R.string.browser_refresh_tip_none));
        }
        if (adapter != null) {
            boolean result;
            if (append) {
                // Append the tip at the end unless the last item already is one
                if (adapter.beans != null) {
                    if (adapter.beans.size() > 0
                            && adapter.beans.get(adapter.beans.size() - 1).getNewsType() == 1004) {
                        result = false;
                    } else {
                        adapter.beans.add(refreshTipBean);
                        adapter.notifyItemInserted(adapter.beans.size() - 1);
                        result = true;
                    }
                } else {
                    // When the adapter has no list yet, a new list holding only the tip is
                    // created.
                    adapter.beans = new ArrayList<>();
                    adapter.beans.add(0, refreshTipBean);
                    adapter.notifyItemInserted(0);
                    result = true;
                }
            } else {
                // Results served from cache never get a top tip; otherwise insertTop's return
                // value decides whether the tip counts as shown.
                result = isCache ? false : adapter.insertTop(refreshTipBean);
            }
            // If nothing was inserted, no removal is scheduled and refreshTipShown stays as it
            // was.
            if (result) {
                refreshTipShown = true;
                if (handler != null) {
                    Message message = handler.obtainMessage(FeedHandler.SHOW_REFRESH_TIPS,
                            append ? 1 : 0, 0);
                    handler.sendMessageDelayed(message, 1500);
                }
            }
        }
    }

    /**
     * type 0 puts fromList before toList and numbers it backwards from the first old item; any
     * other type appends and numbers it forwards. Example: the old first index is 10 and 3 items
     * arrive, so they get 7, 8, 9. With an empty toList they get 0, 1, 2. A null toList returns 0,
     * and fromList must not be null.
     */
    private int mergeNewsList(int type, List<NewsAndVideoBean> fromList, List<NewsAndVideoBean> toList) {
        int newsCount = 0;
        int clientIndex;
        if (toList == null) {
            return 0;
        }
        if (type == 0) {
            //add the news fetch by start request to the top of the total news list.
            newsCount = fromList.size();
            if ((toList.size() > 0) && (null != toList.get(0))) {
                clientIndex = toList.get(0).getClientIndex();
            } else {
                clientIndex = newsCount;
            }
            // Null entries are skipped in the numbering but still inserted and counted in the
            // return value.
            for (int i = fromList.size() - 1; i >= 0; i--) {
                NewsAndVideoBean newsBean = fromList.get(i);
                if (newsBean != null) {
                    clientIndex--;
                    newsBean.setClientIndex(clientIndex);
                }
            }
            toList.addAll(0, fromList);
            // The divider goes only between new and old items, at index newsCount; any earlier
            // divider is removed first so only one exists.
            if (toList.size() > newsCount) {
                if (newsDividerBean == null) {
                    newsDividerBean = new NewsAndVideoBean();
                    newsDividerBean.setNewsType(1006);
                }
                if (toList.contains(newsDividerBean)) {
                    toList.remove(newsDividerBean);
                }
                toList.add(newsCount, newsDividerBean);
            }
        } else {
            //deal with news fetch by end request.
            clientIndex = 0;
            // Example: the last item's index is 12 and 2 items arrive, so they get 13 and 14; an
            // empty list starts from 0, so they get 1 and 2.
            if (toList.size() > 0) {
                if ((null != toList.get(toList.size() - 1))) {
                    clientIndex = toList.get(toList.size() - 1).getClientIndex();
                }
            }
            for (int i = 0; i < fromList.size(); i++) {
                if (fromList.get(i) != null) {
                    clientIndex++;
                    fromList.get(i).setClientIndex(clientIndex);
                }
            }
            toList.addAll(fromList);
            newsCount = fromList.size();
        }
        return newsCount;
    }

    /**
     * With an empty list the big wheel shows the refresh; otherwise the end-tip row at the top
     * acts as the in-list indicator. Success and failure both remove it through
     * removeTop(endTipBean).
     */
    public final void refreshFromTop() {
        recyclerView.scrollToPosition(0);
        if (!refreshTipShown && !loading) {
            if (newsList == null || newsList.size() == 0) {
                loadingWheel.setVisibility(View.VISIBLE);
                requestRefresh();
            } else {
                loadingWheel.setVisibility(View.GONE);
                addEndTip();
                requestRefresh();
            }
        }
    }

    private void addEndTip() {
        if (endTipBean == null) {
            endTipBean = new NewsAndVideoBean();
            // Type 1005 marks this row; addEndTip can be called again because the same instance is
            // reused.
            endTipBean.setNewsType(1005);
        }
        adapter.insertTop(endTipBean);
    }

    /**
     * Appends the type 1003 row and requests more; nothing happens on an empty list or when the
     * last row is already that type, so one row stands for one pending load-more.
     */
    private void addLoadMoreTip() {
        if (!refreshTipShown) {
            if (loadMoreBean == null) {
                loadMoreBean = new NewsAndVideoBean();
                loadMoreBean.setNewsType(1003);
            }
            if (newsList != null) {
                int size = newsList.size();
                if (size <= 0) {
                    return;
                }
                if (newsList.get(size - 1).getNewsType() != 1003) {
                    newsList.add(loadMoreBean);
                    adapter.setBeans(newsList);
                    requestLoadMore();
                }
            }
        }
    }

    /**
     * Removes the load-more row only when it is the last row, and reports whether it did. The
     * notify index is the new size, which equals the removed row's old index.
     */
    private boolean removeLoadMoreTip() {
        if (newsList != null && newsList.size() > 0) {
            int lastIndex = newsList.size() - 1;
            if (newsList.get(lastIndex).getNewsType() == 1003) {
                newsList.remove(lastIndex);
                adapter.notifyItemRemoved(newsList.size());
                return true;
            }
        }
        return false;
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    final void requestRefresh() {
        // loading is set before reloadNews, which clears it again if it cannot send.
        loading = true;
        reloadNews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean changed = (orientation != newConfig.orientation);
        orientation = newConfig.orientation;
        if (changed) {
            orientationChanged = true;
        }
    }

    /**
     * Asks for the end of the feed (position 1); loading is not set, so the load-more row and
     * refreshTipShown are what prevent repeat requests.
     */
    private void requestLoadMore() {
        if (newsManager == null || requestParams == null || dataCallback == null) {
            return;
        }

        requestParams.position = 1;
        requestParams.isLoading = true;
        requestStartTime = System.currentTimeMillis();
        newsManager.loadNews(requestParams, dataCallback);
        // Report the load-more request with the channel id
        if (channel != null) {
            StatsReporter2.logNewsRefresh("pull_up", String.valueOf(channel.getId()));
        }
    }

    /**
     * Collapses the pull header and stops the wheel's spin; both parts are null-checked so this
     * works before the views exist.
     */
    private void resetPullWheel() {
        if (recyclerView != null) {
            recyclerView.resetHeader();
        }
        if (pullWheel != null) {
            if (pullWheel.rotateAnimation != null) {
                pullWheel.rotateAnimation.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the video player when it is in full screen
        if (AppStateUtils.isFullScreen(getActivity())) {
            AppStateUtils.resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes every pending delayed result and tip removal, so none runs after the fragment is
        // detached.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the video player
        AppStateUtils.releasePlayer();
    }

    /**
     * Releases the player unless it is full screen, then returns true only when it hid a visible
     * dislikeView; while an adapter exists, super is never consulted.
     */
    @Override
    public final boolean onBackPressed() {
        if (!AppStateUtils.isFullScreen(getActivity())) {
            AppStateUtils.releasePlayer();
        }

        // Hide the adapter's overlay view if it is shown
        if (adapter != null) {
            if (adapter.dislikeView != null) {
                if (adapter.dislikeView.getVisibility() == View.VISIBLE) {
                    adapter.dislikeView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
            return false;
        }

        return super.onBackPressed();
    }

    @Override
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Handles the delayed messages. The weak reference lets the fragment be collected while
     * messages are still queued, and each message is dropped once it is gone.
     */
    static final class FeedHandler extends Handler {
        static final int LOAD_SUCCESS = 2;
        static final int LOAD_ERROR = 3;

        static final int HIDE_BACK_TOP_BTN = 4;

        private WeakReference<NewsVideoFeedFragment> fragmentRef;
        private NewsVideoFeedFragment fragment;
        private final static int SHOW_REFRESH_TIPS = 1;

        FeedHandler(NewsVideoFeedFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // The same shrink animation as onNotNearEnd, run when this message arrives.
                case HIDE_BACK_TOP_BTN:
                    if (fragment.backToTopView.getVisibility() == View.VISIBLE) {
                        if (!fragment.hideAnimating) {
                            final NewsVideoFeedFragment target = fragment;
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator scaleX = ObjectAnimator
                                    .ofFloat(target.backToTopView, "scaleX", 1F, 0F);
                            ObjectAnimator scaleY = ObjectAnimator
                                    .ofFloat(target.backToTopView, "scaleY", 1F, 0F);
                            animatorSet.setDuration(100);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(scaleX).with(scaleY);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    target.hideAnimating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    target.hideAnimating = false;
                                    target.backToTopView.setVisibility(View.GONE);
                                }
                            });
                            animatorSet.start();
                        }
                    }
                    break;
                case LOAD_SUCCESS: {
                    Bundle bundle = msg.getData();
                    NewsVideoCallBean data = bundle.getParcelable("news_data");
                    boolean fromCache = bundle.getBoolean("is_cache");
                    // A message without data changes nothing, and loading keeps its value.
                    if (data != null) {
                        fragment.loading = false;
                        List<NewsAndVideoBean> callBackList = data.getList();
                        int requestType = data.getRequestType();
                        // Clears every loading indicator first: the end-tip row, the big wheel and
                        // the pull header.
                        fragment.adapter.removeTop(fragment.endTipBean);
                        fragment.loadingWheel.setVisibility(View.GONE);
                        fragment.resetPullWheel();
                        // Each success restarts the cache window that loadNews checks.
                        fragment.lastLoadTime = System.currentTimeMillis();

                        // Type 1 results go at the end, so the load-more row is removed before
                        // they are appended after it.
                        if (requestType == 1) {
                            //remove load more
                            fragment.removeLoadMoreTip();
                        }
                        if (fragment.newsList == null) {
                            fragment.newsList = new ArrayList<>();
                        }
                        int count = fragment.mergeNewsList(requestType,
                                callBackList, fragment.newsList);
                        fragment.adapter.setBeans(fragment.newsList);
                        // Top results scroll the list up and show a count tip when something new
                        // arrived; showRefreshTip skips the tip for cached results.
                        if (requestType == 0
                                && null != fragment.newsList && fragment.newsList.size() > 0) {
                            fragment.scrollToTop();
                        }
                        if (requestType == 0 && count > 0) {
                            fragment.showRefreshTip(true, count, false, fromCache);
                        }
                    }
                }
                break;
                case LOAD_ERROR:
                    // The delayed form of the failure steps in onNewsFeedDataFailed, with the same
                    // error-view and tip placement rules.
                    fragment.loading = false;
                    fragment.adapter.removeTop(fragment.endTipBean);
                    fragment.loadingWheel.setVisibility(View.GONE);
                    if (fragment.newsList != null && fragment.newsList.size() > 1) {
                        fragment.errorView.setVisibility(View.GONE);
                    } else {
                        fragment.errorView.setVisibility(View.VISIBLE);
                    }
                    fragment.removeLoadMoreTip();
                    if (fragment.requestParams != null && fragment.requestParams.position != 1) {
                        fragment.showRefreshTip(false, 0, false, false);
                    } else {
                        fragment.showRefreshTip(false, 0, true, false);
                    }
                    break;
                case SHOW_REFRESH_TIPS:
                    // arg1 holds the append flag set in showRefreshTip. A bottom tip is removed
                    // only if it is still the last row, and suppressShow makes the next
                    // back-to-top show be skipped.
                    boolean append = msg.arg1 == 1;
                    if (append) {
                        fragment.suppressShow = true;
                        // Remove the appended tip if it is still the last item
                        List<NewsAndVideoBean> items = fragment.adapter.beans;
                        if (items != null && items.size() > 0
                                && items.get(items.size() - 1) == fragment.refreshTipBean) {
                            items.remove(items.size() - 1);
                            fragment.adapter.notifyItemRemoved(items.size());
                        }
                    } else {
                        fragment.adapter.removeTop(fragment.refreshTipBean);
                    }
                    // Clearing the flag lets refresh, retry and load-more run again.
                    fragment.refreshTipShown = false;
                    break;
                default:
                    break;
            }
        }
    }
}
