/*
 * Feeds a RecyclerView with a mixed list of news and video items. getItemViewType maps each bean's
 * news type and show value to a row kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills that holder and wires its clicks. Article rows open NewsDetailActivity
 * and offer a dislike panel; picking a reason removes the item from the shown list and from the
 * serialized cache. Video rows size and configure an embedded player, pick a default resolution,
 * and offer share and download dialogs. The beans list is shared with callers through setBeans,
 * insertTop and removeTop, and each change made through them is followed by the matching notify
 * call.
 */
package com.draledor.browser.news.adapter;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.service.newsfeed.bean.ImagesDataBean;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.bean.PhotosDataBean;
import com.service.newsfeed.bean.ResolutionsDataBean;
import com.service.newsfeed.bean.StatisticsDataBean;
import com.service.newsfeed.dao.bean.NewsVideoCacheDataBean;
import com.service.player.video.activity.PlayerOnlineVideoPickActivity;
import com.service.player.video.video.SmartPickVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoAlexBean;
import com.draledor.browser.news.activity.NewsDetailActivity;
import com.draledor.browser.news.adapter.viewholder.LastViewTipViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewThreeImagesViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsBigImagesViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsFooterViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsNoImagesViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsRightImageViewHolder;
import com.draledor.browser.news.adapter.viewholder.NewsVideoViewHolder;
import com.draledor.browser.news.adapter.viewholder.RefreshProgressBarViewHolder;
import com.draledor.browser.news.adapter.viewholder.RefreshToastViewHolder;
import com.draledor.browser.news.bean.NewsStatisticBean;
import com.draledor.browser.news.utils.NewsDetailInfo;
import com.draledor.browser.news.weight.NewsFeedBackDislikeChoiceView;
import com.draledor.browser.news.weight.RatioImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.draledor.browser.R;

import unnamed.AppStateUtils;
import unnamed.StatsReporter2;
import unnamed.AppUtils;
import unnamed.BlurTransformation;
import unnamed.DownloadItem;
import unnamed.FeatureFlags;
import unnamed.FileUriProvider;
import unnamed.ImageLoaderHelper;
import unnamed.NewsActionListener;
import unnamed.NewsListType;
import unnamed.NewsVideoCache;
import unnamed.ShareHelper;
import unnamed.TaskExecutor;
import unnamed.ThumbnailDownloadDialog;

/** 首页新闻Adapter，根据不同类型，返回不同的ViewHolder */
public class NewsVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Row kinds returned by getItemViewType and switched on in onCreateViewHolder. The values only
   * need to be distinct from each other and from -1, which getItemViewType returns for unmatched
   * beans.
   */
  private static final int TYPE_NEWS_TIP = 1;  // 无图新闻
  private static final int TYPE_NEWS_1 = 2;  // 右图新闻
  private static final int TYPE_NEWS_3 = 3;  // 三图新闻
  /**
   * Bound with the big-image holder and chosen for news type 1001 with show 13.
   */
  private static final int TYPE_NEWS_CC = 4;
  /**
   * The value 13 is only a row kind here and is unrelated to the show value 13 checked in
   * getItemViewType.
   */
  private static final int TYPE_NEWS_LAST_VIEW = 13;
  /**
   * Chosen for news type 1003 and built as a footer holder, which onBindViewHolder leaves
   * untouched.
   */
  private static final int TYPE_AD = 6;
  private static final int TYPE_NEWS_TOAST = 8;
  private static final int TYPE_NEWS_LOADING = 9;
  private static final int TYPE_NEWS_VIDEO = 11;

  /**
   * Backing list, null until setBeans or insertTop supplies one. It is held by reference, so
   * removals made by the dislike handler change the caller's list as well.
   */
  public List<NewsAndVideoBean> beans;
  /**
   * Shorter screen side in pixels, computed in the constructor. It is handed to the image holders
   * and used as the width when sizing video rows.
   */
  private int screenSize = 0;
  /**
   * Used as the context for inflation, image loading, dialogs, share sheets and starting
   * activities.
   */
  Activity activity;
  /**
   * Used only to read the view-count label for video rows; that step is skipped when this is null.
   */
  private Resources resources;
  /**
   * Optional callbacks for tip taps and finished shares; every use checks it for null first.
   */
  public NewsActionListener listener;

  /**
   * Takes the smaller of display width and height, so the value equals the portrait width in
   * either orientation. For example, 1080x1920 gives 1080, and so does 1920x1080.
   */
  public NewsVideoAdapter (Activity context) {
    activity = context;
    resources = activity.getResources();
    if (screenSize <= 0) {
      // "window" is the platform's window service name, used here to reach the default display and
      // read its pixel metrics.
      Display display = ((WindowManager)activity.getSystemService("window")).getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      this.screenSize = Math.min(dm.widthPixels, dm.heightPixels);
    }
  }

  /**
   * Replaces the whole list and redraws every row. Passing null shows nothing, because
   * getItemCount returns 0 for a null list.
   */
  public final void setBeans (List<NewsAndVideoBean> beans) {
    this.beans = beans;
    notifyDataSetChanged();
  }

  /**
   * Inflates the layout for the requested row kind into parent without attaching it, since
   * RecyclerView attaches the view itself. Only the three image holders also receive screenSize
   * and the activity.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    switch (viewType) {
    case TYPE_NEWS_1:
      View view1 = LayoutInflater.from(activity).inflate(2130968663, parent, false);
      return new NewsRightImageViewHolder(view1, screenSize, activity);
    case TYPE_NEWS_3:
      View view3 = LayoutInflater.from(activity).inflate(2130968664, parent, false);
      return new NewThreeImagesViewHolder(view3, screenSize, activity);
    case TYPE_NEWS_CC:
      View cc = LayoutInflater.from(activity).inflate(2130968660, parent, false);
      return new NewsBigImagesViewHolder(cc, screenSize, activity);
    case TYPE_NEWS_VIDEO:
      View video = LayoutInflater.from(activity).inflate(2130968667, parent, false);
      return new NewsVideoViewHolder(video);
    case TYPE_NEWS_TIP:
      View tipsView = LayoutInflater.from(activity).inflate(2130968669, parent, false);
      return new NewsNoImagesViewHolder(tipsView);
    case TYPE_AD:
      View adView = LayoutInflater.from(activity).inflate(2130968662, parent, false);
      return new NewsFooterViewHolder(adView);
    case TYPE_NEWS_LAST_VIEW:
      View lastView = LayoutInflater.from(activity).inflate(2130968661, parent, false);
      return new LastViewTipViewHolder(lastView);
    case TYPE_NEWS_LOADING:
      View loadingView = LayoutInflater.from(activity).inflate(2130968665, parent, false);
      return new RefreshProgressBarViewHolder(loadingView);
    case TYPE_NEWS_TOAST:
      View toastView = LayoutInflater.from(activity).inflate(2130968666, parent, false);
      return new RefreshToastViewHolder(toastView);
    // Kind -1 from getItemViewType lands here and is shown with the same layout and holder class
    // as TYPE_NEWS_TIP.
    default:
      View view = LayoutInflater.from(activity).inflate(2130968669, parent, false);
      return new NewsNoImagesViewHolder(view);
    }
  }

  /**
   * Dispatches on the holder's class. Article branches log an exposure, set text and images, and
   * install a detail-open click and a dislike click. The video branch sizes and configures the
   * player. The position passed in here is captured by the dislike handlers and used later as the
   * removal index.
   */
  @Override
  public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
    // Every row kind reads its bean first, including tip, footer and loading rows, so the list
    // must have an entry at position.
    final NewsAndVideoBean bean = beans.get(position);
    if (holder instanceof LastViewTipViewHolder) {
      // The tip row only forwards taps to the listener; it reports no exposure or click
      // statistics.
      final LastViewTipViewHolder lastViewHolder = (LastViewTipViewHolder) holder;
      lastViewHolder.tipLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (listener != null) {
            listener.onTipClicked();
          }
        }
      });
    } else if (holder instanceof NewsNoImagesViewHolder) {
      // Exposure is logged on every bind, so a row scrolled back into view, or rebound after
      // notifyDataSetChanged, is reported again.
      reportExposure(bean);
      NewsNoImagesViewHolder noImagesViewHolder = (NewsNoImagesViewHolder) holder;
      // For this row kind the source view shows the summary and the time view shows the source.
      noImagesViewHolder.titleText.setText(bean.getTitle());
      noImagesViewHolder.sourceText.setText(bean.getSummary());
      noImagesViewHolder.timeText.setText(bean.getSource());
      // Opening an article logs the click, builds the detail info and a statistics bean from the
      // bean, starts NewsDetailActivity, and then rebinds the list.
      noImagesViewHolder.container.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View view) {
          reportClick(bean);
          String durl = bean.getDurl();
          String ourl = bean.getOurl();
          String surl = bean.getSurl();
          NewsDetailInfo info = new NewsDetailInfo();
          info.setTitile(bean.getTitle());
          info.setSource(bean.getSource());
          info.setComUrl(ourl);
          // Falls back to the original URL when no share URL is present. For example, an empty
          // surl with ourl "x" gives share URL "x".
          info.setShareUrl(TextUtils.isEmpty(surl) ? ourl : surl);
          // Quick mode needs both URLs to be non-empty and different. durl "a" with ourl "b" turns
          // it on with quick URL "a"; equal or missing URLs turn it off.
          if (!TextUtils.isEmpty(durl) && !TextUtils.isEmpty(ourl) && !TextUtils.equals(durl, ourl)) {
            info.setSupportQuick(true);
            info.setQuickUrl(durl);
          } else {
            info.setSupportQuick(false);
          }
          NewsStatisticBean statisticBean = new NewsStatisticBean();
          if (bean != null) {
            // A partner value of "v" is relabelled by bean type: types 19 and 6 each map to a
            // fixed partner name, and any other type keeps "v".
            String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
            if (TextUtils.equals("v", content_partner)) {
              if (bean.getType() == 19) {
                content_partner = "facebook";
              } else if (bean.getType() == 6) {
                content_partner = "youtube";
              }
            }
            int categoryId = bean.getCategory();
            // channelId is the public field below; it is 0 unless a caller assigns it.
            statisticBean.setContentChannelId(channelId + "");
            statisticBean.setContentType(bean.getContent_type());
            statisticBean.setContentPartner(content_partner);
            statisticBean.setCategoryId(String.valueOf(categoryId));
            statisticBean.setSubClassId(bean.getSecond_category() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setContentSource(bean.getSource());
            statisticBean.setSessionId(bean.getRequestId());
            // Marks this open as coming from the news-center list. Video rows use
            // "home_video_list" instead.
            statisticBean.setFromSource("news_center_list");
          }
          Intent intent = new Intent(activity, NewsDetailActivity.class);
          // The detail info is stored under its class name as the extra key, and the statistics
          // bean under the fixed key "NewsStatisticBean".
          intent.putExtra(NewsDetailInfo.class.getName(), info);
          intent.putExtra("NewsStatisticBean", statisticBean);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          // Runs after the launch and rebinds every row, which logs exposure again for each row
          // that gets bound.
          notifyDataSetChanged();
        }
      });
      // The dislike entry overlays a choice panel on the window, logs a dislike event, and removes
      // nothing until the panel reports a selection.
      noImagesViewHolder.infoLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (activity != null && activity.getWindow() != null) {
            // The decor view is cast to FrameLayout so the panel can be added with frame layout
            // params: full width and height, gravity bottom.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            // The new panel is kept in the shared dislikeView field, replacing the reference to
            // any earlier one. It receives the bean and the bound position.
            dislikeView = new NewsFeedBackDislikeChoiceView(activity, bean, position);
            decorView.addView(dislikeView, params);

            // This statistics bean carries only identity, source, partner, strategy and session
            // fields. The partner is the raw extracted value, without the "v" relabelling applied
            // on click.
            NewsStatisticBean statisticBean = new NewsStatisticBean();
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setContentSource(bean.getSource());
            statisticBean.setContentPartner(StatsReporter2.extractStatsMessage(bean.getStats_ext_info()));
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setSessionId(bean.getRequestId());
            Bundle params1 = new Bundle();
            params1.putString("name_s", "news_dislike");
            params1.putString("content_partner_s", statisticBean.getContentPartner());
            params1.putString("content_source_s", statisticBean.getContentSource());
            params1.putString("content_id_s", statisticBean.getContentId());
            params1.putString("parter_id_s", statisticBean.getPartnerId());
            params1.putString("session_id_s", statisticBean.getSessionId());
            params1.putString("strategy_s", statisticBean.getStrategy());
            // Event id 84036981 is also used by reportClick; the name_s value "news_dislike" tells
            // the two events apart.
            StatsReporter2.logWithId(84036981, params1);

            // Called when the user picks a reason in the panel. It checks the guards, hands the
            // cache cleanup to the task executor, and then removes the item from the shown list
            // right away.
            dislikeView.setNewsDislikeListener(new NewsFeedBackDislikeChoiceView.NewsDislikeListener() {
              @Override
              public void onDislikeSelected(final NewsAndVideoBean dislikedBean) {
                // Returns without change when position is negative, the picked bean is null, the
                // list is null or empty, or the list size is below position.
                if (position < 0) {
                  return;
                } else {
                  if (dislikedBean == null) {
                    return;
                  }
                  if (beans == null || beans.isEmpty()) {
                    return;
                  }
                  if (beans.size() < position) {
                    return;
                  }
                }
                // 将该新闻从本地缓存数据中删除
                TaskExecutor.getInstance().execute(new Runnable() {
                  @Override
                  public void run() {
                    // Runs on the task executor instead of inside the panel callback, so cache
                    // reading, JSON work and writes happen there.
                    Activity context = activity;
                    NewsVideoCache newsVideoDao = NewsVideoCache.getInstance(context);
                    // Reads all cached entries and calls onDone on the same cache instance before
                    // the loop. Each entry is then written back one at a time through onData.
                    List<NewsVideoCacheDataBean> data = newsVideoDao.getData();
                    NewsVideoCache.getInstance(context).onDone();
                    if (null != data) {
                      for (int index = 0; index < data.size(); index++) {
                        NewsVideoCacheDataBean cacheData = data.get(index);
                        int channelID = cacheData.getChannelID();
                        String language = cacheData.getLang();
                        String resultData = cacheData.getResultData();
                        Gson converter = new Gson();
                        // Each cached entry stores its item list as JSON. Gson rebuilds it as a
                        // list of beans using the generic type supplied by NewsListType.
                        final List<NewsAndVideoBean> resultDataBeans = converter.fromJson(resultData, new NewsListType().getType());
                        if (resultDataBeans != null) {
                          for (int i = 0; i < resultDataBeans.size(); i++) {
                            NewsAndVideoBean itemBean = resultDataBeans.get(i);
                            // Matches by id first, then removes by equality. An item is dropped
                            // only when its id matches and the list also contains a bean equal to
                            // the picked one; for example, id 7 with contains false leaves the
                            // list unchanged.
                            if (dislikedBean.getId() == itemBean.getId()) {
                              if (resultDataBeans.contains(dislikedBean)) {
                                resultDataBeans.remove(dislikedBean);
                              }
                            }
                          }
                        }
                        // The list is serialized again even when nothing was removed. The channel
                        // and language read earlier are set back before the entry goes to onData.
                        resultData = converter.toJson(resultDataBeans);
                        cacheData.setResultData(resultData);
                        cacheData.setLang(language);
                        cacheData.setChannelID(channelID);
                        NewsVideoCache.getInstance(context).onData(cacheData);
                      }
                    }
                  }
                });
                // 将该新闻从显示列表中删除，并更新显示
                if (null != beans) {
                  // Removes by equality, not by index; the row reported removed below is the
                  // position captured at bind time.
                  beans.remove(dislikedBean);
                }
                try {
                  // Reports the single removal, then a change over every remaining row so each
                  // rebinds with its new position. Exceptions from either notification are printed
                  // and swallowed.
                  notifyItemRemoved(position);
                  notifyItemRangeChanged(0, beans.size());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
          }
        }
      });
    } else if (holder instanceof NewsRightImageViewHolder) {
      // The right-image row uses the same title, detail-open and dislike handling as the no-image
      // row, and loads one image beside the text.
      reportExposure(bean);
      NewsRightImageViewHolder rightImageViewHolder = (NewsRightImageViewHolder) holder;
      String title = bean.getTitle();
      String source = bean.getSource();
      // Unlike the no-image row, the source view here shows the bean's source, and no summary is
      // displayed.
      rightImageViewHolder.titleText.setText(title);
      rightImageViewHolder.sourceText.setText(source);
      // Only the first image URL is used; see loadFirstImage.
      loadFirstImage(bean, rightImageViewHolder.image);
      // Opens the article exactly as the no-image row does; the statistics fields match but are
      // set in a different order.
      rightImageViewHolder.adContainer.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View view) {
          reportClick(bean);
          String durl = bean.getDurl();
          String ourl = bean.getOurl();
          String surl = bean.getSurl();
          NewsDetailInfo info = new NewsDetailInfo();
          info.setTitile(bean.getTitle());
          info.setSource(bean.getSource());
          info.setComUrl(ourl);
          info.setShareUrl(TextUtils.isEmpty(surl) ? ourl : surl);
          if (!TextUtils.isEmpty(durl) && !TextUtils.isEmpty(ourl) && !TextUtils.equals(durl, ourl)) {
            info.setSupportQuick(true);
            info.setQuickUrl(durl);
          } else {
            info.setSupportQuick(false);
          }
          NewsStatisticBean statisticBean = new NewsStatisticBean();
          if (bean != null) {
            String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
            if (TextUtils.equals("v", content_partner)) {
              if (bean.getType() == 19) {
                content_partner = "facebook";
              } else if (bean.getType() == 6) {
                content_partner = "youtube";
              }
            }
            int categoryId = bean.getCategory();
            statisticBean.setContentChannelId(channelId + "");
            statisticBean.setContentType(bean.getContent_type());
            statisticBean.setContentPartner(content_partner);
            statisticBean.setCategoryId(String.valueOf(categoryId));
            statisticBean.setSubClassId(bean.getSecond_category() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setFromSource("news_center_list");
            statisticBean.setSessionId(bean.getRequestId());
            statisticBean.setContentSource(bean.getSource());
          }
          Intent intent = new Intent(activity, NewsDetailActivity.class);
          intent.putExtra(NewsDetailInfo.class.getName(), info);
          intent.putExtra("NewsStatisticBean", statisticBean);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          notifyDataSetChanged();
        }
      });
      // The dislike control is hidden for items marked tops and shown for all others. It is set on
      // every bind, so a recycled row is always reset.
      if (bean.isTops()) {
        rightImageViewHolder.videoLayout.setVisibility(View.GONE);
      } else {
        rightImageViewHolder.videoLayout.setVisibility(View.VISIBLE);
      }
      // Uses the same panel, dislike event and removal flow as the no-image row's info area.
      rightImageViewHolder.videoLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (activity != null && activity.getWindow() != null) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            dislikeView = new NewsFeedBackDislikeChoiceView(activity, bean, position);
            decorView.addView(dislikeView, params);

            NewsStatisticBean statisticBean = new NewsStatisticBean();
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setContentSource(bean.getSource());
            statisticBean.setContentPartner(StatsReporter2.extractStatsMessage(bean.getStats_ext_info()));
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setSessionId(bean.getRequestId());
            Bundle params1 = new Bundle();
            params1.putString("name_s", "news_dislike");
            params1.putString("content_partner_s", statisticBean.getContentPartner());
            params1.putString("content_source_s", statisticBean.getContentSource());
            params1.putString("content_id_s", statisticBean.getContentId());
            params1.putString("parter_id_s", statisticBean.getPartnerId());
            params1.putString("session_id_s", statisticBean.getSessionId());
            params1.putString("strategy_s", statisticBean.getStrategy());
            StatsReporter2.logWithId(84036981, params1);
            dislikeView.setNewsDislikeListener(new NewsFeedBackDislikeChoiceView.NewsDislikeListener() {
              @Override
              public void onDislikeSelected(final NewsAndVideoBean dislikedBean) {
                if (position < 0) {
                  return;
                } else {
                  if (dislikedBean == null) {
                    return;
                  }
                  if (beans == null || beans.isEmpty()) {
                    return;
                  }
                  if (beans.size() < position) {
                    return;
                  }
                }
                // 将该新闻从本地缓存数据中删除
                TaskExecutor.getInstance().execute(new Runnable() {
                  @Override
                  public void run() {
                    // Rewrites every cached entry without the picked item, as in the no-image
                    // handler.
                    Activity context = activity;
                    NewsVideoCache newsVideoDao = NewsVideoCache.getInstance(context);
                    List<NewsVideoCacheDataBean> data = newsVideoDao.getData();
                    NewsVideoCache.getInstance(context).onDone();
                    if (null != data) {
                      for (int index = 0; index < data.size(); index++) {
                        NewsVideoCacheDataBean cacheData = data.get(index);
                        int channelID = cacheData.getChannelID();
                        String language = cacheData.getLang();
                        String resultData = cacheData.getResultData();
                        Gson converter = new Gson();
                        final List<NewsAndVideoBean> resultDataBeans = converter.fromJson(resultData, new NewsListType().getType());
                        if (resultDataBeans != null) {
                          for (int i = 0; i < resultDataBeans.size(); i++) {
                            NewsAndVideoBean itemBean = resultDataBeans.get(i);
                            if (dislikedBean.getId() == itemBean.getId()) {
                              if (resultDataBeans.contains(dislikedBean)) {
                                resultDataBeans.remove(dislikedBean);
                              }
                            }
                          }
                        }
                        resultData = converter.toJson(resultDataBeans);
                        cacheData.setResultData(resultData);
                        cacheData.setLang(language);
                        cacheData.setChannelID(channelID);
                        NewsVideoCache.getInstance(context).onData(cacheData);
                      }
                    }
                  }
                });
                // 将该新闻从显示列表中删除，并更新显示
                if (null != beans) {
                  beans.remove(dislikedBean);
                }
                try {
                  notifyItemRemoved(position);
                  notifyItemRangeChanged(0, beans.size());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
          }
        }
      });
      // Keeps the text column at least 86 dp tall, converted to pixels for the current density.
      int videoHeight = AppUtils.dpToPx(activity, 86.0F);
      rightImageViewHolder.textLayout.setMinimumHeight(videoHeight);
    } else if (holder instanceof NewThreeImagesViewHolder) {
      // The three-image row picks up to three image URLs, loads each with its own corner flags,
      // and wires the same detail and dislike handlers as the other article rows.
      reportExposure(bean);
      NewThreeImagesViewHolder threeImagesViewHolder = (NewThreeImagesViewHolder) holder;
      if (bean != null) {
        String title = bean.getTitle();
        String source = bean.getSource();
        threeImagesViewHolder.titleText.setText(title);
        threeImagesViewHolder.sourceText.setText(source);
        List<ImagesDataBean> images = bean.getImages();
        String leftImageUrl = null;
        String midImageUrl = null;
        String rightImageUrl = null;
        if (null != images && images.size() > 0) {
          int number = images.size();
          // URLs fill left to right in list order. For example, two images set left and middle and
          // leave right null.
          if (number <= 3) {
            switch (number) {
            case 1:
              ImagesDataBean left = images.get(0);
              if (left != null) {
                leftImageUrl = left.getUrl();
              }
              break;
            case 2:
              ImagesDataBean leftTwo = images.get(0);
              ImagesDataBean midTwo = images.get(1);
              if (leftTwo != null) {
                leftImageUrl = leftTwo.getUrl();
              }
              if (midTwo != null) {
                midImageUrl = midTwo.getUrl();
              }
              break;
            case 3:
              ImagesDataBean leftThree = images.get(0);
              ImagesDataBean midThree = images.get(1);
              ImagesDataBean rightThree = images.get(2);
              if (leftThree != null) {
                leftImageUrl = leftThree.getUrl();
              }
              if (midThree != null) {
                midImageUrl = midThree.getUrl();
              }
              if (rightThree != null) {
                rightImageUrl = rightThree.getUrl();
              }
              break;
            }
          } else if (number > 3) {
            // With more than three images, only the first three are used.
            ImagesDataBean leftMore = images.get(0);
            ImagesDataBean midMore = images.get(1);
            ImagesDataBean rightMore = images.get(2);
            if (leftMore != null) {
              leftImageUrl = leftMore.getUrl();
            }
            if (midMore != null) {
              midImageUrl = midMore.getUrl();
            }
            if (rightMore != null) {
              rightImageUrl = rightMore.getUrl();
            }
          }
          // All three views are made visible and loaded even when their URL is null. The last
          // argument selects the corner flags for the left, middle and right slot.
          loadCover(leftImageUrl, threeImagesViewHolder.imageOne, 1);
          loadCover(midImageUrl, threeImagesViewHolder.imageTwo, 2);
          loadCover(rightImageUrl, threeImagesViewHolder.imageThree, 3);
        }
      }
      // Opens the article with the same detail info and statistics bean as the other article rows.
      threeImagesViewHolder.topLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View view) {
          reportClick(bean);
          String durl = bean.getDurl();
          String ourl = bean.getOurl();
          String surl = bean.getSurl();
          NewsDetailInfo info = new NewsDetailInfo();
          info.setTitile(bean.getTitle());
          info.setSource(bean.getSource());
          info.setComUrl(ourl);
          info.setShareUrl(TextUtils.isEmpty(surl) ? ourl : surl);
          if (!TextUtils.isEmpty(durl) && !TextUtils.isEmpty(ourl) && !TextUtils.equals(durl, ourl)) {
            info.setSupportQuick(true);
            info.setQuickUrl(durl);
          } else {
            info.setSupportQuick(false);
          }
          NewsStatisticBean statisticBean = new NewsStatisticBean();
          if (bean != null) {
            String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
            if (TextUtils.equals("v", content_partner)) {
              if (bean.getType() == 19) {
                content_partner = "facebook";
              } else if (bean.getType() == 6) {
                content_partner = "youtube";
              }
            }
            int categoryId = bean.getCategory();
            statisticBean.setContentChannelId(channelId + "");
            statisticBean.setContentType(bean.getContent_type());
            statisticBean.setContentPartner(content_partner);
            statisticBean.setCategoryId(String.valueOf(categoryId));
            statisticBean.setSubClassId(bean.getSecond_category() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setFromSource("news_center_list");
            statisticBean.setSessionId(bean.getRequestId());
            statisticBean.setContentSource(bean.getSource());
          }
          Intent intent = new Intent(activity, NewsDetailActivity.class);
          intent.putExtra(NewsDetailInfo.class.getName(), info);
          intent.putExtra("NewsStatisticBean", statisticBean);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          notifyDataSetChanged();
        }
      });
      // Same tops rule as the right-image row: the dislike control is hidden only for items marked
      // tops.
      if (bean.isTops()) {
        threeImagesViewHolder.videoLayout.setVisibility(View.GONE);
      } else {
        threeImagesViewHolder.videoLayout.setVisibility(View.VISIBLE);
      }
      // Same dislike panel, logging and two-step removal as the other article rows.
      threeImagesViewHolder.videoLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (activity != null && activity.getWindow() != null) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            dislikeView = new NewsFeedBackDislikeChoiceView(activity, bean, position);
            decorView.addView(dislikeView, params);

            NewsStatisticBean statisticBean = new NewsStatisticBean();
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setContentSource(bean.getSource());
            statisticBean.setContentPartner(StatsReporter2.extractStatsMessage(bean.getStats_ext_info()));
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setSessionId(bean.getRequestId());
            Bundle params1 = new Bundle();
            params1.putString("name_s", "news_dislike");
            params1.putString("content_partner_s", statisticBean.getContentPartner());
            params1.putString("content_source_s", statisticBean.getContentSource());
            params1.putString("content_id_s", statisticBean.getContentId());
            params1.putString("parter_id_s", statisticBean.getPartnerId());
            params1.putString("session_id_s", statisticBean.getSessionId());
            params1.putString("strategy_s", statisticBean.getStrategy());
            StatsReporter2.logWithId(84036981, params1);
            dislikeView.setNewsDislikeListener(new NewsFeedBackDislikeChoiceView.NewsDislikeListener() {
              @Override
              public void onDislikeSelected(final NewsAndVideoBean dislikedBean) {
                if (position < 0) {
                  return;
                } else {
                  if (dislikedBean == null) {
                    return;
                  }
                  if (beans == null || beans.isEmpty()) {
                    return;
                  }
                  if (beans.size() < position) {
                    return;
                  }
                }
                // 将该新闻从本地缓存数据中删除
                TaskExecutor.getInstance().execute(new Runnable() {
                  @Override
                  public void run() {
                    // Cache cleanup matches the other handlers: parse each entry, drop the
                    // matching bean, serialize it again and write it back.
                    Activity context = activity;
                    NewsVideoCache newsVideoDao = NewsVideoCache.getInstance(context);
                    List<NewsVideoCacheDataBean> data = newsVideoDao.getData();
                    NewsVideoCache.getInstance(context).onDone();
                    if (null != data) {
                      for (int index = 0; index < data.size(); index++) {
                        NewsVideoCacheDataBean cacheData = data.get(index);
                        int channelID = cacheData.getChannelID();
                        String language = cacheData.getLang();
                        String resultData = cacheData.getResultData();
                        Gson converter = new Gson();
                        final List<NewsAndVideoBean> resultDataBeans = converter.fromJson(resultData, new NewsListType().getType());
                        if (resultDataBeans != null) {
                          for (int i = 0; i < resultDataBeans.size(); i++) {
                            NewsAndVideoBean itemBean = resultDataBeans.get(i);
                            if (dislikedBean.getId() == itemBean.getId()) {
                              if (resultDataBeans.contains(dislikedBean)) {
                                resultDataBeans.remove(dislikedBean);
                              }
                            }
                          }
                        }
                        resultData = converter.toJson(resultDataBeans);
                        cacheData.setResultData(resultData);
                        cacheData.setLang(language);
                        cacheData.setChannelID(channelID);
                        NewsVideoCache.getInstance(context).onData(cacheData);
                      }
                    }
                  }
                });
                // 将该新闻从显示列表中删除，并更新显示
                if (null != beans) {
                  beans.remove(dislikedBean);
                }
                try {
                  notifyItemRemoved(position);
                  notifyItemRangeChanged(0, beans.size());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
          }
        }
      });
    } else if (holder instanceof NewsBigImagesViewHolder) {
      // The big-image row behaves like the right-image row but does not set a minimum text height.
      reportExposure(bean);
      NewsBigImagesViewHolder bigImagesViewHolder = (NewsBigImagesViewHolder) holder;
      String title = bean.getTitle();
      String source = bean.getSource();
      bigImagesViewHolder.titleText.setText(title);
      bigImagesViewHolder.sourceText.setText(source);
      // The large image also uses only the first URL in the image list.
      loadFirstImage(bean, bigImagesViewHolder.image);
      // The article opens from the top layout, with the same info and statistics as the other
      // rows.
      bigImagesViewHolder.topLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View view) {
          reportClick(bean);
          String durl = bean.getDurl();
          String ourl = bean.getOurl();
          String surl = bean.getSurl();
          NewsDetailInfo info = new NewsDetailInfo();
          info.setTitile(bean.getTitle());
          info.setSource(bean.getSource());
          info.setComUrl(ourl);
          info.setShareUrl(TextUtils.isEmpty(surl) ? ourl : surl);
          if (!TextUtils.isEmpty(durl) && !TextUtils.isEmpty(ourl) && !TextUtils.equals(durl, ourl)) {
            info.setSupportQuick(true);
            info.setQuickUrl(durl);
          } else {
            info.setSupportQuick(false);
          }
          NewsStatisticBean statisticBean = new NewsStatisticBean();
          if (bean != null) {
            String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
            if (TextUtils.equals("v", content_partner)) {
              if (bean.getType() == 19) {
                content_partner = "facebook";
              } else if (bean.getType() == 6) {
                content_partner = "youtube";
              }
            }
            int categoryId = bean.getCategory();
            statisticBean.setContentChannelId(channelId + "");
            statisticBean.setContentType(bean.getContent_type());
            statisticBean.setContentPartner(content_partner);
            statisticBean.setCategoryId(String.valueOf(categoryId));
            statisticBean.setSubClassId(bean.getSecond_category() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setFromSource("news_center_list");
            statisticBean.setSessionId(bean.getRequestId());
            statisticBean.setContentSource(bean.getSource());
          }
          Intent intent = new Intent(activity, NewsDetailActivity.class);
          intent.putExtra(NewsDetailInfo.class.getName(), info);
          intent.putExtra("NewsStatisticBean", statisticBean);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          notifyDataSetChanged();
        }
      });
      // The dislike control is hidden for items marked tops, as in the other image rows.
      if (bean.isTops()) {
        bigImagesViewHolder.videoLayout.setVisibility(View.GONE);
      } else {
        bigImagesViewHolder.videoLayout.setVisibility(View.VISIBLE);
      }
      // Same dislike flow, bound to this row's video layout.
      bigImagesViewHolder.videoLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (activity != null && activity.getWindow() != null) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            dislikeView = new NewsFeedBackDislikeChoiceView(activity, bean, position);
            decorView.addView(dislikeView, params);

            NewsStatisticBean statisticBean = new NewsStatisticBean();
            statisticBean.setContentId(bean.getId() + "");
            statisticBean.setContentSource(bean.getSource());
            statisticBean.setContentPartner(StatsReporter2.extractStatsMessage(bean.getStats_ext_info()));
            statisticBean.setPartnerId(bean.getSource_id() + "");
            statisticBean.setStrategy(bean.getDot_text());
            statisticBean.setSessionId(bean.getRequestId());
            Bundle params1 = new Bundle();
            params1.putString("name_s", "news_dislike");
            params1.putString("content_partner_s", statisticBean.getContentPartner());
            params1.putString("content_source_s", statisticBean.getContentSource());
            params1.putString("content_id_s", statisticBean.getContentId());
            params1.putString("parter_id_s", statisticBean.getPartnerId());
            params1.putString("session_id_s", statisticBean.getSessionId());
            params1.putString("strategy_s", statisticBean.getStrategy());
            StatsReporter2.logWithId(84036981, params1);
            dislikeView.setNewsDislikeListener(new NewsFeedBackDislikeChoiceView.NewsDislikeListener() {
              @Override
              public void onDislikeSelected(final NewsAndVideoBean dislikedBean) {
                if (position < 0) {
                  return;
                } else {
                  if (dislikedBean == null) {
                    return;
                  }
                  if (beans == null || beans.isEmpty()) {
                    return;
                  }
                  if (beans.size() < position) {
                    return;
                  }
                }
                // 将该新闻从本地缓存数据中删除
                TaskExecutor.getInstance().execute(new Runnable() {
                  @Override
                  public void run() {
                    // Each cached entry loses the picked item, if present, before it is written
                    // back through onData.
                    Activity context = activity;
                    NewsVideoCache newsVideoDao = NewsVideoCache.getInstance(context);
                    List<NewsVideoCacheDataBean> data = newsVideoDao.getData();
                    NewsVideoCache.getInstance(context).onDone();
                    if (null != data) {
                      for (int index = 0; index < data.size(); index++) {
                        NewsVideoCacheDataBean cacheData = data.get(index);
                        int channelID = cacheData.getChannelID();
                        String language = cacheData.getLang();
                        String resultData = cacheData.getResultData();
                        Gson converter = new Gson();
                        final List<NewsAndVideoBean> resultDataBeans = converter.fromJson(resultData, new NewsListType().getType());
                        if (resultDataBeans != null) {
                          for (int i = 0; i < resultDataBeans.size(); i++) {
                            NewsAndVideoBean itemBean = resultDataBeans.get(i);
                            if (dislikedBean.getId() == itemBean.getId()) {
                              if (resultDataBeans.contains(dislikedBean)) {
                                resultDataBeans.remove(dislikedBean);
                              }
                            }
                          }
                        }
                        resultData = converter.toJson(resultDataBeans);
                        cacheData.setResultData(resultData);
                        cacheData.setLang(language);
                        cacheData.setChannelID(channelID);
                        NewsVideoCache.getInstance(context).onData(cacheData);
                      }
                    }
                  }
                });
                // 将该新闻从显示列表中删除，并更新显示
                if (null != beans) {
                  beans.remove(dislikedBean);
                }
                try {
                  notifyItemRemoved(position);
                  notifyItemRangeChanged(0, beans.size());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
          }
        }
      });
    } else if (holder instanceof NewsFooterViewHolder) {

    } else if (holder instanceof RefreshToastViewHolder) {
      // The toast row shows the refresh message carried by its bean and reports no statistics.
      RefreshToastViewHolder toastViewHolder = (RefreshToastViewHolder) holder;
      toastViewHolder.toastText.setText(bean.getRefreshNewsMsg());
    } else if (holder instanceof RefreshProgressBarViewHolder) {

    } else if (holder instanceof NewsVideoViewHolder) {
      // The video row logs exposure, wires share and download clicks, and sizes the player from
      // the cover photo. The player itself is configured only when the bean has at least one
      // resolution.
      reportExposure(bean);
      final NewsVideoViewHolder news_videoViewHolder = (NewsVideoViewHolder) holder;
      // The title used by the player and by shares from the player falls back to the bean's text
      // when the article title is empty.
      String videoTitle = bean.getArticle_title();
      if (TextUtils.isEmpty(videoTitle)) {
        videoTitle = bean.getText();
      }
      final String displayTitle = videoTitle;
      // Tapping the cover logs a detail event tagged home_video_list. It then shares a text made
      // of the raw article title, the share URL and a string resource, and tells the listener once
      // the share sheet is built.
      news_videoViewHolder.coverImage.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (bean != null) {
            StatsReporter2.logNewsDetail(StatsReporter2.toStatisticBean(bean, "home_video_list"));
            String shareInfo = bean.getArticle_title() + " " + bean.getShare_url() + " " + activity.getString(2131296604);
            ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder(activity);
            builder.mimeType = "text/plain";
            builder.text = shareInfo;
            builder.chooserTitle = activity.getString(R.string.app_name);
            builder.build().share();
            if (listener != null) {
              listener.onShareFinished();
            }
          }
        }
      });
      // The bottom area shares the same text, with the same logging and listener call, as a cover
      // tap.
      news_videoViewHolder.bottomLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          if (bean != null) {
            StatsReporter2.logNewsDetail(StatsReporter2.toStatisticBean(bean, "home_video_list"));
            String shareInfo = bean.getArticle_title() + " " + bean.getShare_url() + " " + activity.getString(2131296604);
            ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder(activity);
            builder.mimeType = "text/plain";
            builder.text = shareInfo;
            builder.chooserTitle = activity.getString(R.string.app_name);
            builder.build().share();
            if (listener != null) {
              listener.onShareFinished();
            }
          }
        }
      });
      // The download entry records a tap, builds one download item per resolution, logs a download
      // event and shows the thumbnail download dialog. Nothing happens when the bean has no
      // resolutions or an empty list.
      news_videoViewHolder.footerLayout.setOnClickListener(new View.OnClickListener ( ) {
        @Override
        public void onClick (View v) {
          AppStateUtils.trackTap();
          List<ResolutionsDataBean> resolutions = bean.getResolutions();
          if (null != resolutions) {
            int size = resolutions.size();
            if (size > 0) {
              List<DownloadItem> downloadItems = new ArrayList<>();
              // Duration, title and the first photo's origin URL are shared by every item in the
              // list.
              String durationF = AppUtils.formatDuration(bean.getDuration());
              String describe = bean.getArticle_title();
              List<PhotosDataBean> photos = bean.getPhotos();
              String logo_small = null;
              if (photos != null && photos.size() > 0) {
                logo_small = photos.get(0).getOrigin_url();
              }
              for (int i = 0; i < size; i++) {
                ResolutionsDataBean resolutionsDataBean = resolutions.get(i);
                String format = resolutionsDataBean.getFormat();
                String resolution = resolutionsDataBean.getResolution();   // 后缀以xxxp结尾
                int oSize = resolutionsDataBean.getSize();
                // oSize可能为0，为0表示没有大小
                String download_url = resolutionsDataBean.getUrl();
                DownloadItem item = new DownloadItem();
                // A size of 0 or less shows as an empty string; positive sizes go through
                // formatFileSize.
                if (oSize > 0) {
                  item.size = AppUtils.formatFileSize(oSize);
                } else {
                  item.size = "";
                }
                item.duration = durationF;
                item.thumbnailUrl = logo_small;
                item.title = describe;
                // The format label prefers the resolution, then the format, upper-cased in both
                // cases; for example "720p" becomes "720P". With neither, a single item gets "
                // MP4", and several get "  MP4——" plus the index, such as "  MP4——1".
                if (!TextUtils.isEmpty(resolution)) {
                  item.format = resolution.toUpperCase();
                } else if (!TextUtils.isEmpty(format)) {
                  item.format = format.toUpperCase();
                } else {
                  if (size == 1) {
                    item.format = "  MP4";
                  } else {
                    item.format = "  MP4——" + i;
                  }
                }
                item.url = download_url;
                downloadItems.add(item);
              }
              NewsStatisticBean statisticBean = new NewsStatisticBean();
              if (bean != null) {
                String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
                if (TextUtils.equals("v", content_partner)) {
                  if (bean.getType() == 19) {
                    content_partner = "facebook";
                  } else if (bean.getType() == 6) {
                    content_partner = "youtube";
                  }
                }
                bean.getCategory();
                statisticBean.setSessionId(bean.getRequestId());
                statisticBean.setContentId(bean.getId() + "");
                statisticBean.setContentType(bean.getContent_type());
                statisticBean.setPartnerId(bean.getSource_id() + "");
                statisticBean.setContentSource(bean.getSource());
                statisticBean.setContentPartner(content_partner);
                statisticBean.setFromSource("home_video_list");
              }

              // Logs event 67287157 through logToCore, using the content, source, partner, session
              // and from-source fields of the bean built above.
              Bundle params = new Bundle();
              params.putString("content_type_s", statisticBean.getContentType());
              params.putString("content_source_s", statisticBean.getContentSource());
              params.putString("content_parter_s", statisticBean.getContentPartner());
              params.putString("parter_id_s", statisticBean.getPartnerId());
              params.putString("content_id_s", statisticBean.getContentId());
              params.putString("from_source_s", statisticBean.getFromSource());
              params.putString("session_id_s", statisticBean.getSessionId());
              params.putString("strategy_s", statisticBean.getStrategy());
              StatsReporter2.logToCore(67287157, params);

              // The dialog receives the item list and the "home" tag; showDialogSafely displays
              // it.
              ThumbnailDownloadDialog downloadDialog = new ThumbnailDownloadDialog(activity, downloadItems, "home");
              AppUtils.showDialogSafely(downloadDialog);
            }
          }
        }
      });

      // The view count comes from statistics when present and is 0 otherwise.
      StatisticsDataBean statistics = bean.getStatistics();
      int viewc = 0;
      if (statistics != null) {
        viewc = statistics.getView_count();
      }
      String countD = "";
      // The count is formatted with the view-count label appended. For example, 999 gives "999 "
      // plus the label, 1530 gives "1.5k " plus the label, and 0 gives an empty string.
      if (resources != null) {
        String countText = resources.getString(2131296525);
        if (viewc > 0) {
          if (viewc < 1000) {
            countD = viewc + " ";
          } else {
            float f = (float) viewc;
            float viewD = f / 1000;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            countD = decimalFormat.format(viewD) + "k ";
          }
          countD += countText;
        }
      }
      // Duration is formatted once here and used as the player's total-time label.
      String timeDuration = AppUtils.formatDuration(bean.getDuration());
      boolean isVerticalVideo = bean.isVertical();
      // The height starts from a 360 dp default with a 158 dp floor. The default stays when there
      // is no photo or the photo width is not positive.
      int videoHeight = AppUtils.dpToPx(activity, 360.0F);
      int minHeight = AppUtils.dpToPx(activity, 158.0F);
      AppUtils.initScreenMetrics(activity);
      String coverUrl = null;
      List<PhotosDataBean> photos = bean.getPhotos();
      if (photos != null && photos.size() > 0) {
        PhotosDataBean photosDataBean = photos.get(0);
        if (photosDataBean != null) {
          coverUrl = photosDataBean.getOrigin_url();
          long height = photosDataBean.getOrigin_height();
          long width = photosDataBean.getOrigin_width();
          if (width > 0) {
            // Scales the cover's aspect ratio to screenSize, computed in long before the cast. For
            // example, screenSize 1080 with a 1280x720 photo gives 1080*720/1280 = 607.
            videoHeight = (int) (screenSize * height / width);
          }
        }
      }
      ViewGroup.LayoutParams params = news_videoViewHolder.videoView.getLayoutParams();
      // Vertical videos get a square of screenSize. Others get the computed height but never less
      // than the floor; at 3x density the floor is 474 px, so a computed 200 becomes 474.
      if (isVerticalVideo) {
        params.height = screenSize;
      } else {
        if (videoHeight <= minHeight) {
          params.height = minHeight;
        } else {
          params.height = videoHeight;
        }
      }
      news_videoViewHolder.videoView.setLayoutParams(params);
      // Everything below needs at least one resolution. Without one, the view is sized but gets no
      // resolutions, thumbnail or callbacks.
      final List<ResolutionsDataBean> details = bean.getResolutions();
      if (details != null && details.size() > 0) {
        // The default quality index comes from chooseResolutionIndex and is passed to the player
        // with the list and the fallback title.
        int defaultIndex = chooseResolutionIndex(details);
        news_videoViewHolder.videoView.setUpResolutions(details, defaultIndex, displayTitle);
        // Carries this row's statistics fields into the player, built like the article statistics
        // with the same "v" partner relabelling, plus duration and orientation.
        final VideoAlexBean videoAlexBean = new VideoAlexBean();
        String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
        if (TextUtils.equals("v", content_partner)) {
          if (bean.getType() == 19) {
            content_partner = "facebook";
          } else if (bean.getType() == 6) {
            content_partner = "youtube";
          }
        }
        videoAlexBean.setPosition(bean.getClientIndex());
        videoAlexBean.setContent_channel_id(channelId + "");
        videoAlexBean.setContent_partner(content_partner);
        videoAlexBean.setCategory_id(bean.getCategory() + "");
        videoAlexBean.setSub_class_id(bean.getSecond_category() + "");
        videoAlexBean.setStrategy(bean.getDot_text());
        videoAlexBean.setPartner_id(bean.getSource_id() + "");
        videoAlexBean.setContent_id(bean.getId() + "");
        videoAlexBean.setContent_source(bean.getSource());
        // The flag follows the global FeatureFlags.enabled switch, as in reportExposure and
        // reportClick.
        if (FeatureFlags.enabled) {
          videoAlexBean.setFlag("news_center");
        } else {
          videoAlexBean.setFlag("home_page");
        }
        videoAlexBean.setSession_id(bean.getRequestId());
        videoAlexBean.setVideo_duration(bean.getDuration());
        videoAlexBean.setVerticalVideo(isVerticalVideo);
        news_videoViewHolder.videoView.setVideoAlexBean(videoAlexBean);

        news_videoViewHolder.videoView.setPlayTotalTime(timeDuration);
        news_videoViewHolder.videoView.setViewCount(countD);

        // Stored as final locals so the callbacks and listeners created below can read them.
        final String shareUrl = bean.getShare_url();
        final Activity context = activity;
        final SmartPickVideo videoPlayer = news_videoViewHolder.videoView;
        // A new ImageView is created on every bind to serve as the player's thumbnail.
        ImageView imageView = new ImageView(context);
        ImageView imageView_blur = videoPlayer.getBlurImageBg();
        imageView_blur.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both Glide loads are skipped while the activity is finishing, and any exception they
        // throw is ignored. This first load puts a blurred cover into the player's background
        // view, stretched to fill it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
          try {
            Glide.with(context)
                .load(coverUrl)
                .placeholder(2130837689)
                .bitmapTransform(new Transformation[]{
                    new BlurTransformation(context)
                })
                .dontAnimate()
                .into(imageView_blur);
          } catch (Exception e) {
          }
        }
        // The second load puts the plain cover into the thumbnail and caches the transformed
        // result on disk.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
          try {
            Glide.with(context)
                .load(coverUrl)
                .placeholder(2130837689)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
          } catch (Exception e) {
          }
        }
        //增加封面
        if (imageView.getParent() != null) {
          // The thumbnail is detached from any parent before the player takes it, because a view
          // can have only one parent.
          ViewGroup viewGroup = (ViewGroup) imageView.getParent();
          viewGroup.removeView(imageView);
        }
        // Tapping the thumbnail starts playback and logs a click. onStart below logs another click
        // when playback starts.
        imageView.setOnClickListener(new View.OnClickListener ( ) {
          @Override
          public void onClick (View v) {
            videoPlayer.startPlayLogic();
            reportClick(bean);
          }
        });
        videoPlayer.setThumbImageView(imageView);

        // Player options as the library defines them: touch gestures off, full-screen orientation
        // chosen from the video size, automatic rotation without following the system setting,
        // landscape locked, no full-screen animation, and the full-screen lock shown.
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setRotateWithSystem(false);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setNeedLockFull(true);
        // Position and tag tie this player to its row, so the library's list handling can identify
        // which row is playing.
        videoPlayer.setPlayPosition(position);
        videoPlayer.setPlayTag("NewsVideoAdapter");
        // The pause cover is enabled, so the player can show it while paused.
        videoPlayer.setShowPauseCover(true);
        // Player callbacks: starting playback logs a click, title events update the current
        // player's title, and share and download open the share sheet or the download dialog.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack ( ) {
          @Override
          public void onStart (String url, Object... objects) {
            super.onStart(url, objects);
            reportClick(bean);
          }

          @Override
          public void onFullscreenChanged (String url, Object... objects) {
            super.onFullscreenChanged(url, objects);
            videoPlayer.isIfCurrentIsFullscreen();
          }

          @Override
          public void onPrepared (String url, Object... objects) {
            super.onPrepared(url, objects);
          }

          @Override
          public void onTitleSet (String url, Object... objects) {
            super.onTitleSet(url, objects);
            // objects[0] must be a String title; any other type throws ClassCastException here.
            String title = (String) objects[0];
            // Writes to the current player's title view, which can be a different player instance
            // from the inline one.
            videoPlayer.getCurrentPlayer().getTitleTextView().setText(title);
          }

          @Override
          public void onShareResult (String path, boolean isLocalCache, String description) {
            super.onShareResult(path, isLocalCache, description);
            if (isLocalCache) {
              Uri uri = FileUriProvider.getUriForFile(activity, null, new File(path));
              ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder(activity);
              builder.mimeType = "*/*";
              builder.stream = uri;
              builder.chooserTitle = activity.getString(2131296599);
              builder.build().share();
            } else {
              StatsReporter2.logNewsDetail(StatsReporter2.toStatisticBean(bean, description));
              String shareInfo = displayTitle + " " + shareUrl + " " + activity.getString(2131296604);
              ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder(activity);
              builder.mimeType = "text/plain";
              builder.text = shareInfo;
              builder.chooserTitle = activity.getString(R.string.app_name);
              builder.build().share();
            }
            // The listener is told after either kind of share has been built.
            if (listener != null) {
              listener.onShareFinished();
            }
          }

          @Override
          public void onDownload (String url) {
            super.onDownload(url);
            // Builds the same item list, download event and dialog as the footer click, from the
            // bean's resolutions.
            List<ResolutionsDataBean> resolutions = bean.getResolutions();
            if (null != resolutions) {
              int size = resolutions.size();
              if (size > 0) {
                List<DownloadItem> downloadItems = new ArrayList<>();
                String durationF = AppUtils.formatDuration(bean.getDuration());
                String describe = bean.getArticle_title();
                List<PhotosDataBean> photos = bean.getPhotos();
                String logo_small = null;
                if (photos != null && photos.size() > 0) {
                  logo_small = photos.get(0).getOrigin_url();
                }
                for (int i = 0; i < size; i++) {
                  ResolutionsDataBean resolutionsDataBean = resolutions.get(i);
                  String format = resolutionsDataBean.getFormat();
                  String resolution = resolutionsDataBean.getResolution();   // 后缀以xxxp结尾
                  int oSize = resolutionsDataBean.getSize();
                  // oSize可能为0，为0表示没有大小
                  String download_url = resolutionsDataBean.getUrl();
                  DownloadItem item = new DownloadItem();
                  if (oSize > 0) {
                    item.size = AppUtils.formatFileSize(oSize);
                  } else {
                    item.size = "";
                  }
                  item.duration = durationF;
                  item.thumbnailUrl = logo_small;
                  item.title = describe;
                  // Labels follow the footer's rule: resolution first, then format, then an "
                  // MP4" name with an index when there are several items.
                  if (!TextUtils.isEmpty(resolution)) {
                    item.format = resolution.toUpperCase();
                  } else if (!TextUtils.isEmpty(format)) {
                    item.format = format.toUpperCase();
                  } else {
                    if (size == 1) {
                      item.format = "  MP4";
                    } else {
                      item.format = "  MP4——" + i;
                    }
                  }
                  item.url = download_url;
                  downloadItems.add(item);
                }
                NewsStatisticBean statisticBean = new NewsStatisticBean();
                if (bean != null) {
                  String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
                  if (TextUtils.equals("v", content_partner)) {
                    if (bean.getType() == 19) {
                      content_partner = "facebook";
                    } else if (bean.getType() == 6) {
                      content_partner = "youtube";
                    }
                  }
                  bean.getCategory();
                  statisticBean.setSessionId(bean.getRequestId());
                  statisticBean.setContentId(bean.getId() + "");
                  statisticBean.setContentType(bean.getContent_type());
                  statisticBean.setPartnerId(bean.getSource_id() + "");
                  statisticBean.setContentSource(bean.getSource());
                  statisticBean.setContentPartner(content_partner);
                  statisticBean.setFromSource("home_video_list");
                }

                Bundle params = new Bundle();
                params.putString("content_type_s", statisticBean.getContentType());
                params.putString("content_source_s", statisticBean.getContentSource());
                params.putString("content_parter_s", statisticBean.getContentPartner());
                params.putString("parter_id_s", statisticBean.getPartnerId());
                params.putString("content_id_s", statisticBean.getContentId());
                params.putString("from_source_s", statisticBean.getFromSource());
                params.putString("session_id_s", statisticBean.getSessionId());
                params.putString("strategy_s", statisticBean.getStrategy());
                StatsReporter2.logToCore(67287157, params);

                // Shows the download dialog with the "home" tag, as the footer click does.
                ThumbnailDownloadDialog downloadDialog = new ThumbnailDownloadDialog(activity, downloadItems, "home");
                AppUtils.showDialogSafely(downloadDialog);
              }
            }
          }
        });
        // The inline player shows its title and hides its back button.
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener ( ) {
          @Override
          public void onClick (View v) {
            // A video not yet started opens in the online player at its default resolution.
            if (videoPlayer.getCurrentState() <= GSYVideoView.CURRENT_STATE_NORMAL) {
              // Passes the same resolution list and statistics bean that the inline player
              // received, so the new screen uses identical data and the "home_video_list" tag.
              PlayerOnlineVideoPickActivity.start(context, displayTitle, details, videoAlexBean, "home_video_list");
              return;
            }
            //direct full screen
            videoPlayer.startWindowFullscreen(context, true, true);
          }
        });
      }

    }
  }

  /**
   * 选择视频清晰度
   */
  private static int chooseResolutionIndex(List<ResolutionsDataBean> details) {
    // Picks the first entry whose resolution contains a given label, trying 360p, 480p, 270p,
    // 240p, 180p, 144p and then 720p, with one full pass per label. A null list, a single entry,
    // or no match returns 0. For example, ["720p","480p","360p"] returns 2, and ["1080p","720p"]
    // returns 1.
    if (details != null && details.size() > 1) {
      int len = details.size();
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("360p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("480p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("270p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("240p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("180p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("144p")) {
            return i;
          }
        }
      }
      for (int i = 0; i < len; i++) {
        String quality = details.get(i).getResolution();
        if (!TextUtils.isEmpty(quality)) {
          if (quality.contains("720p")) {
            return i;
          }
        }
      }
    }
    return 0;
  }

  /**
   * 加载右图和大图样式的第一张图片
   */
  private void loadFirstImage(NewsAndVideoBean newsAndVideoBean, ImageView view) {
    // Loads only the first image URL into the view through ImageLoaderHelper. A null or empty
    // image list loads nothing, and load errors are printed and ignored.
    List<ImagesDataBean> images = newsAndVideoBean.getImages();
    if (images != null && images.size() > 0) {
      Activity activity = this.activity;
      try {
        ImageLoaderHelper.loadTransformedImage(activity, images.get(0).getUrl(), view);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void loadCover(String imageUrl, RatioImageView image, int type) {
    // Makes the view visible before loading, even when the URL is null. The type picks four corner
    // flags: 1 sets the first and third, 3 the second and fourth, 2 none, and 0 or any other value
    // all four. Load errors are printed and ignored.
    image.setVisibility(View.VISIBLE);
    try {
      Activity activity = this.activity;
      switch (type) {
      case 0:
        ImageLoaderHelper.loadImageWithCornerFlags(activity, imageUrl, image, true, true, true, true);
        break;
      case 1:
        ImageLoaderHelper.loadImageWithCornerFlags(activity, imageUrl, image, true, false, true, false);
        break;
      case 2:
        ImageLoaderHelper.loadImageWithCornerFlags(activity, imageUrl, image, false, false, false, false);
        break;
      case 3:
        ImageLoaderHelper.loadImageWithCornerFlags(activity, imageUrl, image, false, true, false, true);
        break;
      default:
        ImageLoaderHelper.loadImageWithCornerFlags(activity, imageUrl, image, true, true, true, true);
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount() {
    // A null or empty list counts as zero rows, so the adapter can be attached before any data is
    // set.
    if (beans == null || beans.size() == 0) {
      return 0;
    }
    return beans.size();
  }

  @Override
  public int getItemViewType (int position) {
    // Maps news type and show value to a row kind: 1003 footer, 1004 toast, 1005 loading, 1002
    // video and 1006 last-view tip. For 1001, show 12 is no-image, 11 right-image, 13 big-image,
    // and 14 depends on the image count. Anything else returns -1.
    NewsAndVideoBean bean = beans.get(position);
    int type = bean.getNewsType();
    int show = bean.getShow();
    if (type == 1003) {
      return TYPE_AD;
    } else if (type == 1001 && show == 12) {
      return TYPE_NEWS_TIP;
    } else if (type == 1001 && show == 11) {
      return TYPE_NEWS_1;
    } else if (type == 1001 && show == 13) {
      return TYPE_NEWS_CC;
    } else if (type == 1001 && show == 14) {
      // For show 14, up to two images (an empty list included) use the right-image row and three
      // or more use the three-image row; a null list falls back to the no-image row.
      List<ImagesDataBean> images = bean.getImages();
      if (images != null) {
        if (images.size() <= 2) {
          return TYPE_NEWS_1;
        } else {
          return TYPE_NEWS_3;
        }
      } else {
        return TYPE_NEWS_TIP;
      }
    } else if (type == 1004) {
      return TYPE_NEWS_TOAST;
    } else if (type == 1005) {
      return TYPE_NEWS_LOADING;
    } else if (type == 1002) {
      return TYPE_NEWS_VIDEO;
    } else if (type == 1006) {
      return TYPE_NEWS_LAST_VIEW;
    } else {
      return -1;
    }
  }

  /**
   * Returns false without inserting when the first bean's news type is 1004 (a refresh tip). Otherwise it inserts
   * at the top and creates the list if none is set yet.
   */
  public final boolean insertTop (NewsAndVideoBean bean) {
    if (beans != null) {
      if (beans.size() > 0) {
        int type = beans.get(0).getNewsType();
        if (type == 1004) {
          return false;
        }
      }
      // Inserting at index 0 shifts every existing row down by one, which notifyItemInserted
      // reports to the view.
      beans.add(0, bean);
      notifyItemInserted(0);
    } else {
      beans = new ArrayList<>();
      beans.add(0, bean);
      notifyItemInserted(0);
    }
    return true;
  }

  /**
   * Removes the head only when it is the very same object as bean, by identity and not equals;
   * otherwise the list is left unchanged.
   */
  public final void removeTop (NewsAndVideoBean bean) {
    if (beans != null && beans.size() > 0) {
      if (beans.get(0) == bean) {
        beans.remove(0);
        notifyItemRemoved(0);
      }
    }
  }

  /**
   * Channel id copied into every statistics bean and into the player's statistics bean; it is 0
   * unless a caller sets it.
   */
  public int channelId;
  /**
   * The most recently created dislike panel, replaced on each dislike tap in any article row.
   */
  public NewsFeedBackDislikeChoiceView dislikeView;
  /**
   * Builds a statistics bean with position, channel, category, partner, strategy and flag fields
   * and logs it as a news-center exposure. A null bean still logs, with a bean that has no fields
   * set.
   */
  private void reportExposure (NewsAndVideoBean bean) {
    NewsStatisticBean statisticBean = new NewsStatisticBean();
    if (bean != null) {
      String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
      if (TextUtils.equals("v", content_partner)) {
        if (bean.getType() == 19) {
          content_partner = "facebook";
        } else if (bean.getType() == 6) {
          content_partner = "youtube";
        }
      }
      int categoryId = bean.getCategory();
      statisticBean.setPosition(bean.getClientIndex() + "");
      statisticBean.setContentChannelId(channelId + "");
      statisticBean.setContentType(bean.getContent_type());
      statisticBean.setContentPartner(content_partner);
      statisticBean.setCategoryId(String.valueOf(categoryId));
      statisticBean.setSubClassId(bean.getSecond_category() + "");
      statisticBean.setStrategy(bean.getDot_text());
      statisticBean.setPartnerId(bean.getSource_id() + "");
      statisticBean.setContentId(bean.getId() + "");
      statisticBean.setContentSource(bean.getSource());
      // news_center when the global switch is on, home_page otherwise; the video player's
      // statistics bean uses the same rule.
      if (FeatureFlags.enabled) {
        statisticBean.setFlag("news_center");
      } else {
        statisticBean.setFlag("home_page");
      }
      statisticBean.setSessionId(bean.getRequestId());
      statisticBean.setFromSource("news_center_list");
    }
    StatsReporter2.logNewsCenterNews(statisticBean);
  }

  /**
   * Builds the same fields as reportExposure and sends them as a Bundle to logToCore under event
   * 84036981, named "news_center_news". A null bean logs nothing. It is called from article
   * clicks, thumbnail taps and the player's onStart.
   */
  public final void reportClick (NewsAndVideoBean bean) {
    NewsStatisticBean statisticBean = new NewsStatisticBean();
    if (bean != null) {
      String content_partner = StatsReporter2.extractStatsMessage(bean.getStats_ext_info());
      if (TextUtils.equals("v", content_partner)) {
        if (bean.getType() == 19) {
          content_partner = "facebook";
        } else if (bean.getType() == 6) {
          content_partner = "youtube";
        }
      }
      int categoryId = bean.getCategory();
      statisticBean.setPosition(bean.getClientIndex() + "");
      statisticBean.setContentChannelId(channelId + "");
      statisticBean.setContentType(bean.getContent_type());
      statisticBean.setContentPartner(content_partner);
      statisticBean.setCategoryId(String.valueOf(categoryId));
      statisticBean.setSubClassId(bean.getSecond_category() + "");
      statisticBean.setStrategy(bean.getDot_text());
      statisticBean.setPartnerId(bean.getSource_id() + "");
      statisticBean.setContentId(bean.getId() + "");
      statisticBean.setContentSource(bean.getSource());
      if (FeatureFlags.enabled) {
        statisticBean.setFlag("news_center");
      } else {
        statisticBean.setFlag("home_page");
      }
      statisticBean.setFromSource("news_center_list");
      statisticBean.setSessionId(bean.getRequestId());

      // Bundle keys carry an "_s" suffix, matching the other events in this adapter; the position
      // comes from the bean's client index.
      Bundle params = new Bundle();
      params.putString("name_s", "news_center_news");
      params.putString("position_s", statisticBean.getPosition());
      params.putString("content_channel_id_s", statisticBean.getContentChannelId());
      params.putString("content_type_s", statisticBean.getContentType());
      params.putString("content_source_s", statisticBean.getContentSource());
      params.putString("content_partner_s", statisticBean.getContentPartner());
      params.putString("category_id_s", statisticBean.getCategoryId());
      params.putString("sub_class_id_s", statisticBean.getSubClassId());
      params.putString("strategy_s", statisticBean.getStrategy());
      params.putString("parter_id_s", statisticBean.getPartnerId());
      params.putString("content_id_s", statisticBean.getContentId());
      params.putString("from_source_s", statisticBean.getFromSource());
      params.putString("flag_s", statisticBean.getFlag());
      params.putString("session_id_s", statisticBean.getSessionId());
      StatsReporter2.logToCore(84036981, params);
    }
  }
}
