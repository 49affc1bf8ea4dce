/*
 * Fetches the channel menu and pages of the news feed from the remote source, hands them to
 * callbacks, and keeps copies in local caches for when the network fails or the last fetch is
 * recent. Two handlers split the work: workHandler, bound to the looper of the thread that builds
 * the loader, runs cache reads and writes by message code, and mainHandler hands cached results to
 * callbacks on the main thread. loadChannels chooses a language's categories, stores country and
 * language preferences that requestNews later reads, and queues cache writes; on failure it posts
 * code 6 to replay cached channels. loadNews either replays the cached page through code 7 or
 * calls requestNews, which maps response items onto display types and caches the selected tab's
 * page.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.service.newsfeed.bean.ChannelCacheMessageBean;
import com.service.newsfeed.bean.ChannelDataBean;
import com.service.newsfeed.bean.NewsAndVideoBean;
import com.service.newsfeed.bean.NewsAndVideoDataBean;
import com.service.newsfeed.bean.NewsAuthorBean;
import com.service.newsfeed.bean.NewsCacheDataBean;
import com.service.newsfeed.bean.NewsCacheMessageDataBean;
import com.service.newsfeed.bean.NewsChannelDataBean;
import com.service.newsfeed.bean.PhotosDataBean;
import com.service.newsfeed.bean.ResolutionsDataBean;
import com.service.newsfeed.bean.UserChannelDataBean;
import com.service.newsfeed.contentloader.ContentLoader;
import com.service.newsfeed.contentloader.LoadCallback;
import com.service.newsfeed.contentloader.LoadResult;
import com.service.newsfeed.dao.bean.NewChannelCacheDataBean;
import com.service.newsfeed.dao.bean.NewsCountryLangDataBean;
import com.service.newsfeed.dao.bean.NewsVideoCacheDataBean;
import com.service.newsfeed.manager.ChannelDataCallback;
import com.service.newsfeed.manager.NewsFeedDataCallBack;
import com.service.newsfeed.params.ChannelListFinalParam;
import com.service.newsfeed.params.ChannelParams;
import com.service.newsfeed.params.NewsFinalParam;
import com.service.newsfeed.params.NewsParam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class NewsFeedLoader{

    /**
     * Passed to every PrefsHelper call and every cache getInstance call, including those made
     * later inside handler messages.
     */
    public Context context;

    /**
     * Posts cache-read outcomes back on the main thread. Message layouts: 10 carries
     * {ChannelDataCallback, channel list}, 11 the ChannelDataCallback alone, 12
     * {NewsFeedDataCallBack, news list, position}, 13 the NewsFeedDataCallBack alone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()){

        @Override
        public final void handleMessage(Message msg){
            switch(msg.what){
                case 10:
                    Object[] objects = (Object[]) msg.obj;
                    ChannelDataCallback callback = (ChannelDataCallback) objects[0];
                    List<NewsChannelDataBean> channelDataBeans = (List<NewsChannelDataBean>) objects[1];
                    callback.onChannelDataSuccess(channelDataBeans);
                    break;
                case 11:
                    ChannelDataCallback channelDataCallback = (ChannelDataCallback) msg.obj;
                    channelDataCallback.onChannelDataFailed("channle缓存加载失败，或者没有channel缓存");
                    break;
                case 12:
                    Object[] objs = (Object[]) msg.obj;
                    NewsFeedDataCallBack newsFeedDataCallBack = (NewsFeedDataCallBack) objs[0];
                    List<NewsAndVideoBean> data = (List<NewsAndVideoBean>) objs[1];
                    // Unboxes the Integer that case 7 boxed from baseItem.position.
                    int position = (int) objs[2];
                    // The true flag marks the list as coming from the cache; network pages from
                    // requestNews pass false.
                    newsFeedDataCallBack.onNewsFeedDataSuccess(data, position, true);
                    break;
                case 13:
                    NewsFeedDataCallBack callBack = (NewsFeedDataCallBack) msg.obj;
                    callBack.onNewsFeedDataFailed("解析 breakNewsCacheStr 缓存失败");
                    break;
            }
        }
    };

    /**
     * Created with no explicit looper, so it runs on the looper of the thread that constructs the
     * loader, and that thread must have one. Codes: 0 stores a news page, 1 stores channel lists
     * per language, 2 to 4 call onDone on the channel cache, the news cache or both, 5 stores
     * country-language pairs, 6 replays cached channels, 7 replays a cached news page. Messages
     * run in the order posted, which keeps a refresh's onDone calls ahead of its writes.
     */
    public Handler workHandler = new Handler(){
        @Override
        public final void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Obj comes from requestNews: the page already filtered into display types
                    // plus the channel id it belongs to. A null bean or null list leaves the cache
                    // untouched.
                    NewsCacheDataBean obj = (NewsCacheDataBean) msg.obj;
                    if (obj != null) {
                        NewsCacheMessageDataBean bean = obj.getNewsCacheMessageBean();
                        if(bean == null){
                            return;
                        }
                        int channelId = bean.getChannelId();
                        List<NewsAndVideoBean> newsList = bean.getNewsList();
                        if(newsList == null){
                            return;
                        }
                        Gson converter = new Gson();
                        try {
                            // The whole page is stored as one JSON string tagged with its channel
                            // id; onDone is called on the news cache before onData hands over the
                            // new entry.
                            String data = converter.toJson(newsList);
                            NewsVideoCacheDataBean newsVideoCacheDataBean = new NewsVideoCacheDataBean();
                            newsVideoCacheDataBean.setResultData(data);
                            newsVideoCacheDataBean.setChannelID(channelId);
                            NewsVideoCache.getInstance(context).onDone();
                            NewsVideoCache.getInstance(context).onData(newsVideoCacheDataBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // Obj comes from loadChannels: one ChannelCacheMessageBean per non-CN
                    // language. Each becomes one NewChannelCacheDataBean holding its language,
                    // default flag and categories as JSON.
                    NewsCacheDataBean cacheDataBean = (NewsCacheDataBean) msg.obj;
                    if(cacheDataBean != null){
                        List<ChannelCacheMessageBean> channelCacheInfoList = cacheDataBean.getChannelCacheInfoList();
                        // A null or empty list skips the write, including the onDone call, so
                        // whatever is already cached stays.
                        if(channelCacheInfoList != null && channelCacheInfoList.size() > 0){
                            List<NewChannelCacheDataBean> newChannelCacheDataBeans = new ArrayList<>();
                            for(int i = 0 ; i < channelCacheInfoList.size() ;i++){
                                ChannelCacheMessageBean bean = channelCacheInfoList.get(i);
                                if(bean != null){
                                    List<NewsChannelDataBean> newsChannelDataBeanList = bean.getNewsChannelDataBeanList();
                                    String channelLanguage = bean.getChannelLanguage();
                                    NewChannelCacheDataBean newChannelCacheDataBean = new NewChannelCacheDataBean();
                                    newChannelCacheDataBean.setChannelLanguage(channelLanguage);
                                    newChannelCacheDataBean.setIsDefault(bean.getIsDefault());
                                    Gson converter = new Gson();
                                    // A language sent without categories arrives with a null list,
                                    // so its entry gets no channel list; if loadCachedChannels
                                    // later picks that entry, it decodes null and reports failure.
                                    if (newsChannelDataBeanList != null) {
                                        String arrayData = converter.toJson(newsChannelDataBeanList);
                                        newChannelCacheDataBean.setChannelList(arrayData);
                                    }
                                    newChannelCacheDataBeans.add(newChannelCacheDataBean);
                                }
                            }
                            // All languages of one response are handed over together in a single
                            // onDataList call, after onDone.
                            NewChannelCache.getInstance(context).onDone();
                            NewChannelCache.getInstance(context).onDataList(newChannelCacheDataBeans);
                        }
                    }
                    break;
                case 2:
                    NewChannelCache.getInstance(context).onDone();
                    break;
                case 3:
                    NewsVideoCache.getInstance(context).onDone();
                    break;
                case 4:
                    NewChannelCache.getInstance(context).onDone();
                    NewsVideoCache.getInstance(context).onDone();
                    break;
                case 5:
                    // Obj is the country-language list built in loadChannels; unlike codes 0 and
                    // 1, no onDone call precedes this write.
                    List<NewsCountryLangDataBean> countryLangDataBeanList = (List<NewsCountryLangDataBean>) msg.obj;
                    if (countryLangDataBeanList != null) {
                        //需要缓存用户选择的新闻语言和country用到
                        NewsCountryLangCache.getInstance(context).onDataList(countryLangDataBeanList);
                    }
                    break;
                case 6:
                    // Sent when the channel request fails; the cache is read here, off the main
                    // thread, and the outcome comes back through mainHandler code 10 or 11.
                    ChannelDataCallback channelDataCallback = (ChannelDataCallback) msg.obj;
                    loadCachedChannels(channelDataCallback);
                    break;
                case 7:
                    // Obj is {NewsFeedDataCallBack, BaseItem}, posted by loadNews when the last
                    // fetch is still fresh.
                    Object[] objs = (Object[]) msg.obj;
                    NewsFeedDataCallBack breakNewsNewsFeedDataCallBack = (NewsFeedDataCallBack) objs[0];
                    BaseItem baseItem = (BaseItem) objs[1];
                    // Only a ChannelNewsRequest is handled; for any other item no message is sent
                    // back to the callback.
                    if (baseItem instanceof ChannelNewsRequest) {
                        List<NewsAndVideoBean> breakingNewsFeedList = new ArrayList<>();
                        // Stored entries for the requested channel are merged into one list
                        // whatever their language. Because a save clears the cache first, this is
                        // normally a single page.
                        List<NewsVideoCacheDataBean> newsBreakList = NewsVideoCache.getInstance(context).getData();
                        if (newsBreakList != null) {
                            for (int i = 0; i < newsBreakList.size(); i++) {
                                NewsVideoCacheDataBean newsVideoCacheDataBean = newsBreakList.get(i);
                                int channelID = newsVideoCacheDataBean.getChannelID();
                                // Entries of other channels are skipped: with entries for channels
                                // 3 and 5 and a request for 5, only channel 5's JSON is decoded.
                                if (channelID != ((ChannelNewsRequest) baseItem).channelId) {
                                    continue;
                                }
                                String lang = newsVideoCacheDataBean.getLang();
                                String NewsBreakCache = newsVideoCacheDataBean.getResultData();
                                Gson converter = new Gson();
                                List<NewsAndVideoBean> newNewsList = converter.fromJson(NewsBreakCache, new CachedNewsListType(NewsFeedLoader.this).getType());
                                breakingNewsFeedList.addAll(newNewsList);

                            }
                        }
                        // A non-empty merged list goes back as code 12 with the request's
                        // position; an empty one, including no cache at all, becomes code 13.
                        if (breakingNewsFeedList.size() > 0) {
                            if(mainHandler != null){
                                Object[] objEnd = new Object[]{breakNewsNewsFeedDataCallBack, breakingNewsFeedList, baseItem.position};
                                mainHandler.sendMessage(mainHandler.obtainMessage(12, objEnd));
                            }
                        } else {
                            if(mainHandler != null){
                                mainHandler.sendMessage(mainHandler.obtainMessage(13, breakNewsNewsFeedDataCallBack));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run before this body, so workHandler is already bound to the calling
     * thread's looper here; construct on a thread that has one.
     */
    public NewsFeedLoader(Context context){
        this.context = context;
    }

    /**
     * Requests the channel menu. Network results reach the callback directly, while a failure
     * reaches it through code 6 and mainHandler. On refresh, code 4 is queued first, so the onDone
     * calls on both caches run before the writes this response later queues with codes 5 and 1.
     */
    public final void loadChannels(final ChannelDataCallback dataCallBack, BaseItem item, boolean isRefresh){
        if (isRefresh && workHandler != null) {
            workHandler.sendMessage(workHandler.obtainMessage(4));
        }
        ChannelParams params = new ChannelParams();
        // The item's title is sent as the menu parameter of the channel request.
        params.setWithMenu(String.valueOf(item.getTitle()));
        final ChannelListFinalParam baseParam = new ChannelListFinalParam();
        baseParam.setProtocol(params);
        // Decorated with an empty country, whereas requestNews passes the country stored from an
        // earlier channel response.
        NewsRequestDecorator.decorate(context, baseParam, "");
        NewsRemoteSource source = NewsRemoteSource.getInstance(context);
        final NewsRemoteHelper newsRemoteHelper = source.helper;
        LoadCallback<ChannelDataBean> channelLoadCallback = new LoadCallback<ChannelDataBean>() {
            @Override
            public final void success(LoadResult<ChannelDataBean> result) {
                // A null result or data body, or an empty country, is reported through
                // onChannelDataFailed with the same message.
                if (result != null && result.data != null) {
                    ChannelDataBean channelBean = result.data;
                    String newsCountry = channelBean.getNewsCountry();
                    if (!TextUtils.isEmpty(newsCountry)){
                        String country = newsCountry.toUpperCase();
                        // Country matching ignores case, so "cn" or "CN" fails the request before
                        // anything is stored.
                        if ("CN".equals(country)) {
                            dataCallBack.onChannelDataFailed("国家判定为中国，并且中国新闻开关为关闭状态，返回channel请求失败");
                        } else {
                            // The request time and the upper-cased country are saved; requestNews
                            // later passes this country to NewsRequestDecorator.
                            PrefsHelper.putLong(context, "channel_request_time", System.currentTimeMillis());
                            PrefsHelper.putString(context, "news_center_country", country);
                            List<UserChannelDataBean> userChannels = channelBean.getChannels();
                            // With a null or empty channel list, neither callback method is
                            // invoked and nothing is cached.
                            if (userChannels != null && userChannels.size() > 0) {
                                UserChannelDataBean selectedLangBean = null;
                                // The user's chosen language is upper-cased so that matching
                                // against each channel's language ignores case.
                                String userSelectNewsLang = PrefsHelper.getString(context, "select_news_center_lang", "");
                                String selectUpperCaseLang = "";
                                if(!TextUtils.isEmpty(userSelectNewsLang)){
                                    selectUpperCaseLang = userSelectNewsLang.toUpperCase();
                                }
                                List<NewsCountryLangDataBean> countryLangDataBeanList = new ArrayList<>();
                                List<ChannelCacheMessageBean> messageBeans = new ArrayList<>();
                                // One pass does two things: it collects cache beans and
                                // country-language pairs for each channel with a non-empty, non-CN
                                // language, and it remembers the channel whose language matches
                                // the selection.
                                for (int i = 0; i < userChannels.size(); i++){
                                    UserChannelDataBean userChannel = userChannels.get(i);
                                    if (userChannel != null) {
                                        String language = userChannel.getLang();
                                        String uppercaseLang = "";
                                        if (!TextUtils.isEmpty(language)) {
                                            uppercaseLang = language.toUpperCase();
                                            if (!"CN".equals(uppercaseLang)) {
                                                int isDefaultLang = userChannel.getIsDefault();
                                                ChannelCacheMessageBean messageBean = new ChannelCacheMessageBean();
                                                List<NewsChannelDataBean> cates = userChannel.getCates();
                                                if (cates != null && cates.size() > 0) {
                                                    messageBean.setNewsChannelDataBeanList(cates);
                                                }
                                                messageBean.setChannelLanguage(language);
                                                messageBean.setIsDefault(isDefaultLang);
                                                messageBeans.add(messageBean);
                                                //处理country与language的关系对象对象
                                                NewsCountryLangDataBean countryLangDataBean = new NewsCountryLangDataBean();
                                                countryLangDataBean.setLanguage(userChannel.getLang());
                                                countryLangDataBean.setText(userChannel.getText());
                                                countryLangDataBean.setNewsCountry(userChannel.getNewsCountry());
                                                countryLangDataBeanList.add(countryLangDataBean);
                                            }
                                        }
                                        //判断channel数据数缓存语言当做默认的channel语言
                                        if (TextUtils.equals(selectUpperCaseLang, uppercaseLang)) {
                                            selectedLangBean = userChannel;
                                        }
                                    }
                                }
                                // Code 5 is posted only when at least one non-CN language was
                                // found.
                                if(countryLangDataBeanList.size() > 0 && workHandler != null){
                                    workHandler.sendMessage(workHandler.obtainMessage(5, countryLangDataBeanList));
                                }
                                // Without a match the first channel is used whatever its language;
                                // it can itself be null, hence the next check.
                                if (selectedLangBean == null) {
                                    selectedLangBean = userChannels.get(0);
                                }
                                if (selectedLangBean != null) {
                                    String language = selectedLangBean.getLang();
                                    if (!TextUtils.isEmpty(language)) {
                                        String uppercaseLang = language.toUpperCase();
                                        if ("CN".equals(uppercaseLang)) {
                                            if (dataCallBack != null) {
                                                dataCallBack.onChannelDataFailed("channel 请求成功，但是没有数据返回");
                                            }
                                        } else {
                                            // Stored in its original case; requestNews reads it as
                                            // the default request language.
                                            PrefsHelper.putString(context, "news_center_lang", language);
                                        }
                                    }
                                    // Only the chosen language's categories are returned. Every
                                    // collected language is queued for caching with code 1, but
                                    // only when those categories are non-empty.
                                    List<NewsChannelDataBean> cates = selectedLangBean.getCates();
                                    if (cates != null && cates.size() > 0) {
                                        if(dataCallBack != null){
                                            dataCallBack.onChannelDataSuccess(cates);
                                        }
                                        if(workHandler != null){
                                            NewsCacheDataBean cacheDataBean = new NewsCacheDataBean();
                                            cacheDataBean.setChannelCacheInfoList(messageBeans);
                                            workHandler.sendMessage(workHandler.obtainMessage(1, cacheDataBean));
                                        }
                                    } else {
                                        if(dataCallBack != null){
                                            dataCallBack.onChannelDataFailed("channel 请求成功，但是没有数据返回");
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        dataCallBack.onChannelDataFailed("channel 请求成功，但是没有任何数据");
                    }
                }else {
                    dataCallBack.onChannelDataFailed("channel 请求成功，但是没有任何数据");
                }
            }

            @Override
            public final void failure(LoadResult<ChannelDataBean> result) {
                if (workHandler != null) {
                    workHandler.sendMessage(workHandler.obtainMessage(6, dataCallBack));
                }
            }
        };
        // Builds a POST loader; the parser gets the remote source, its helper and the request
        // params.
        ContentLoader<ChannelListFinalParam> loader = new ContentLoader.Builder<ChannelDataBean, ChannelListFinalParam>()
                .setMethod("POST")
                .setCallback(channelLoadCallback)
                .setConverter(new NewsResponseConverter())
                .setParser(new NewsResponseParser(source, newsRemoteHelper, baseParam))
                .build();
        ConfigHolder configHolder = ConfigHolder.getInstance();
        // The URL is null when no ServerConfig has been set on ConfigHolder.
        loader.request(configHolder.config != null ? configHolder.config.getRequestUrl() : null, baseParam);
    }

    /**
     * Picks one cached language's channel list, decodes it, and reports through mainHandler code
     * 10 on success or 11 when nothing usable is found. For example, with the selection "fr" and
     * entries en (default), de and fr, the fr list is used; with the selection "it", the en list
     * is used.
     */
    public final void loadCachedChannels(ChannelDataCallback callback){
        List<NewChannelCacheDataBean> cacheData = NewChannelCache.getInstance(context).getData();
        if(cacheData != null && cacheData.size() > 0){
            // Stays empty when no entry matches and none is marked default; Gson then returns null
            // for the empty string and code 11 is sent.
            String channelListStr = "";
            String userSelectNewsLang = PrefsHelper.getString(context, "select_news_center_lang", "");
            // An entry for the selected language ends the search; otherwise the last default
            // entry wins. Unlike loadChannels, this language comparison is
            // case-sensitive.
            for (int i = 0; i < cacheData.size(); i++){
                NewChannelCacheDataBean cacheDataBean = cacheData.get(i);
                if (cacheDataBean != null) {
                    String language = cacheDataBean.getChannelLanguage();
                    //表明用户选择过新闻语言，取用户选择的语言的channel菜单使用
                    if (!TextUtils.isEmpty(userSelectNewsLang)) {
                        if (TextUtils.equals(userSelectNewsLang, language)) {
                            channelListStr = cacheDataBean.getChannelList();
                            break;
                        } else {
                            if (cacheDataBean.getIsDefault() == 1) {
                                channelListStr = cacheDataBean.getChannelList();
                            }
                        }
                    } else {
                        //用户没有选择过新闻语言，采用默认的语言当做channel数据display
                        if (cacheDataBean.getIsDefault() == 1) {
                            channelListStr = cacheDataBean.getChannelList();
                        }
                    }
                }
            }
            try {
                Gson converter = new Gson();
                Type type = new TypeToken<List<NewsChannelDataBean>>(){}.getType();
                List<NewsChannelDataBean> channelListBeans = converter.fromJson(channelListStr, type);
                // A null decode also happens when the chosen entry was stored without a channel
                // list.
                if (channelListBeans != null) {
                    if(mainHandler != null){
                        Object[] objs = new Object[]{callback, channelListBeans};
                        mainHandler.sendMessage(mainHandler.obtainMessage(10, objs));
                    }
                }else{
                    if(mainHandler != null){
                        mainHandler.sendMessage(mainHandler.obtainMessage(11, callback));
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }else {
            // No cache entries at all also end in code 11.
            if(mainHandler != null){
                mainHandler.sendMessage(mainHandler.obtainMessage(11, callback));
            }
        }
    }

    /**
     * The request's position doubles as the load type: 0 is a refresh, 1 loads more, and any other
     * value fails at once without a request.
     */
    public final void loadNews(BaseItem newsRequest, final NewsFeedDataCallBack newsFeedDataCallBack){
        if(newsRequest.position == 0){
            long currentTimeMillis = System.currentTimeMillis();
            // A pending language change forces one network refresh, bypassing the cache check, and
            // clears the flag.
            boolean newsLanguageChange = PrefsHelper.getBoolean(context, "news_language_change");
            long newsRequestTime = PrefsHelper.getLong(context, "news_request_time");
            long elapsedTime = currentTimeMillis - newsRequestTime;
            if (newsLanguageChange) {
                PrefsHelper.putBoolean(context, "news_language_change", false);
            } else if (elapsedTime > 0 && elapsedTime < CacheTimeConfig.getCacheDurationMillis()
                    && newsRequest.isSelected && !newsRequest.isLoading) {
                if(workHandler != null){
                    Object[] objs = new Object[]{newsFeedDataCallBack,newsRequest};
                    workHandler.sendMessage(workHandler.obtainMessage(7, objs));
                }
                // Serving from the cache skips both the network request and the tracking event.
                return;
            }
            //用户手动刷新用到的
            requestNews(newsFeedDataCallBack, newsRequest, true);
            int channelId = ((ChannelNewsRequest) newsRequest).channelId;
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "news_refresh");
            bundle.putString("content_channel_id_s", String.valueOf(channelId));
            bundle.putString("from_source_s", "system_refresh");
            // Records a refresh event carrying the channel id for every network refresh of the
            // first page.
            Tracker.forName("browser").track(84036981, bundle);
        }else if(newsRequest.position == 1){
            //用户加载更多用到的
            requestNews(newsFeedDataCallBack, newsRequest, false);
        } else {
            newsFeedDataCallBack.onNewsFeedDataFailed("loadType 超过规定范围，不是刷新也不是加载更多，直接返回");
        }
    }

    /**
     * Builds the news request, resolves the request language, sends it, and turns the response
     * into display items for the callback; only pages of the selected tab are cached and
     * timestamped.
     */
    private void requestNews(final NewsFeedDataCallBack callBack, final BaseItem baseRequest, boolean isRefresh){
        NewsFinalParam baseParam = new NewsFinalParam();
        NewsParam param = new NewsParam();
        param.setLoad(baseRequest.position);
        // Requires a ChannelNewsRequest; any other BaseItem throws ClassCastException here, before
        // anything is sent.
        final int channelId = ((ChannelNewsRequest) baseRequest).channelId;
        param.setChannel(channelId);
        // The session id comes from the "news_content" preferences and defaults to 0.
        param.setSession_id(PrefsHelper.getPreferences(context, "news_content").getInt("news_param_session_id", 0));
        String newsCenterLang = PrefsHelper.getString(context, "news_center_lang", "");
        String userSelectNewsLang = PrefsHelper.getString(context, "select_news_center_lang", "");
        // The stored news_center_lang is the default. With a user selection and cached
        // country-language pairs, each non-null pair sets the language back to that default,
        // unless its language matches the selection ignoring case and the upper-cased selection
        // differs from the stored default; then the selection is used and the loop stops. For
        // example, default "en", selection "fr" and pairs EN then FR give "fr". If every pair is
        // null, the language becomes empty.
        if(!TextUtils.isEmpty(userSelectNewsLang)) {
            List<NewsCountryLangDataBean> countryLangDataBeans = NewsCountryLangCache.getInstance(context).getData();
            if(countryLangDataBeans != null && countryLangDataBeans.size() > 0){
                //匹配到用户选择的语言时即以其决定请求语言
                String requestLang = "";
                for (int i = 0; i < countryLangDataBeans.size(); i++){
                    NewsCountryLangDataBean countryLangDataBean = countryLangDataBeans.get(i);
                    if(countryLangDataBean != null){
                        String language = countryLangDataBean.getLanguage();
                        if (!TextUtils.isEmpty(language)) {
                            language = language.toUpperCase();
                        }
                        if (userSelectNewsLang.toUpperCase().equals(language)
                                && !userSelectNewsLang.toUpperCase().equals(newsCenterLang)) {
                            requestLang = userSelectNewsLang;
                            break;
                        } else {
                            requestLang = newsCenterLang;
                        }
                    }
                }
                newsCenterLang = requestLang;
            }
        }
        // An empty language leaves lang unset in the request.
        if (!TextUtils.isEmpty(newsCenterLang)) {
            param.setLang(newsCenterLang);
        }
        //如果是下拉刷新或者手动刷新，需要添加上下拉刷新标记
        if(isRefresh){
            param.setIs_refresh(1);
        }else {
            param.setIs_refresh(0);
        }
        baseParam.setProtocol(param);
        // The country saved by loadChannels, or empty if none has been saved yet.
        String cachedCountry = PrefsHelper.getString(context, "news_center_country", "");
        NewsRequestDecorator.decorate(context, baseParam, cachedCountry);

        NewsRemoteSource.getInstance(context).load(new LoadCallback<NewsAndVideoDataBean>() {
            @Override
            public final void success(LoadResult<NewsAndVideoDataBean> result) {
                // A null result or data body is reported as a failure without touching the cache.
                if (result != null && result.data != null) {
                    NewsAndVideoDataBean data = result.data;
                    if(data != null){
                        List<NewsAndVideoBean> newsList = new ArrayList<>();
                        List<NewsAndVideoBean> list = data.getList();
                        if (list != null) {
                            int size = list.size();
                            // Items are mapped by server type: 1 becomes an article (1001), 31 a
                            // recommendation group, and 6, 12, 19, 20, 20000 to 20003 and 20101 to
                            // 30000 become videos (1002). Any other type, such as 20050, is
                            // dropped.
                            for (int i = 0; i < size; i++) {
                                NewsAndVideoBean itemData = list.get(i);
                                int type = itemData.getType();
                                if (type == 1) {
                                    itemData.setNewsType(1001);
                                    newsList.add(itemData);
                                }
                                //推荐列表
                                else if(type == 31){
                                    String subList = itemData.getSub_list();
                                    // The group's sub_list is itself JSON; a group of fewer than
                                    // three items, or a sub_list that decodes to null, adds
                                    // nothing to the feed.
                                    List<NewsAndVideoBean> recommendList = new Gson().fromJson(subList, new RecommendListType(NewsFeedLoader.this).getType());
                                    if (recommendList != null && recommendList.size() >= 3) {
                                        NewsAuthorBean authorBean = itemData.getAuthor();
                                        if (authorBean != null) {
                                            // Stamps the author with the time this response was
                                            // processed.
                                            authorBean.setLoadTime(System.currentTimeMillis());
                                        }
                                        for (int j = 0; j < recommendList.size(); j++) {
                                            NewsAndVideoBean videoDateBean = recommendList.get(j);
                                            //给每一个item设置默认的布局类型
                                            videoDateBean.setNewsType(1007);
                                        }
                                        itemData.setRecommendList(recommendList);
                                        // The group keeps its children in recommendList, but only
                                        // the children, each set to 1007, enter the feed, not the
                                        // group item.
                                        newsList.addAll(recommendList);
                                    }
                                }
                                else if(type == 6 || type == 12 || type == 19 || type == 20 || type == 20000 || type == 20001 || type == 20002
                                        || type == 20003 || (type >= 20101 && type <= 30000)){
                                    itemData.setNewsType(1002);
                                    // Type 6 plays from origin_source_url; every other video type
                                    // plays from source_url.
                                    if(type == 6){
                                        itemData.setPlayUrl(itemData.getOrigin_source_url());
                                    }
                                    else{
                                        itemData.setPlayUrl(itemData.getSource_url());
                                    }
                                    List<PhotosDataBean> photoList = itemData.getPhotos();
                                    // Stays horizontal when there is no first photo; only the
                                    // first photo's size is checked.
                                    boolean isVertical = false;
                                    if(photoList != null && photoList.size() > 0){
                                        PhotosDataBean photosDataBean = photoList.get(0);
                                        if(photosDataBean != null){
                                            //判断视频是否为垂直视频   视频高度大于宽度的为垂直视频，
                                            //小于等于宽度的为横屏视频
                                            long height = photosDataBean.getOrigin_height();
                                            long width = photosDataBean.getOrigin_width();
                                            isVertical = height > width;
                                        }
                                    }
                                    itemData.setVertical(isVertical);
                                    List<ResolutionsDataBean> resolutionsList = itemData.getResolutions();
                                    // A video without any resolution is dropped even though its
                                    // type and play URL were set; a kept video's own videoList
                                    // holds just itself.
                                    if(resolutionsList != null && resolutionsList.size() > 0){
                                        ArrayList<NewsAndVideoBean> videoList = new ArrayList<>();
                                        NewsAuthorBean authorBean = itemData.getAuthor();
                                        if (authorBean != null) {
                                            authorBean.setLoadTime(System.currentTimeMillis());
                                        }
                                        videoList.add(itemData);
                                        newsList.add(itemData);
                                        itemData.setVideoList(videoList);
                                    }
                                }
                            }
                        }
                        if(newsList.size() > 0){
                            if(callBack != null){
                                // Network pages are delivered with the cache flag false.
                                callBack.onNewsFeedDataSuccess(newsList, baseRequest.position, false);
                            }
                            // Applies to load-more pages too, so loading more on the selected tab
                            // also resets the freshness window and posts that page to code 0 for
                            // caching.
                            if(baseRequest.isSelected){
                                //记录请求到缓存数据的开始时间
                                PrefsHelper.putLong(context, "news_request_time", System.currentTimeMillis());
                                if(workHandler != null){
                                    NewsCacheDataBean cacheDataBean = new NewsCacheDataBean();
                                    cacheDataBean.setNewsCacheMessageBean(new NewsCacheMessageDataBean(newsList, channelId));
                                    workHandler.sendMessage(workHandler.obtainMessage(0, cacheDataBean));
                                }
                            }
                        }else {
                            // A response whose items were all filtered out counts as a failure.
                            if(callBack != null){
                                callBack.onNewsFeedDataFailed("请求成功，但是top，promotion，newslist数据都为空");
                            }
                        }
                    }
                }else {
                    if(callBack != null){
                        callBack.onNewsFeedDataFailed("请求成功，result.data 结构体为null");
                    }
                }
            }
            @Override
            public final void failure(LoadResult<NewsAndVideoDataBean> result) {
                // Reports the server's message when a result exists, otherwise a fixed text.
                if(callBack != null){
                    String message = "请求失败，返回结果为null";
                    if(result != null){
                        message = result.message;
                    }
                    callBack.onNewsFeedDataFailed(message);
                }
            }
        }, baseParam);
    }
}
