/*
 * Receives a feed load result: news and video items with a length and a refresh flag, or an error
 * message.
 */
package com.service.newsfeed.manager;

import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.List;

public interface NewsFeedDataCallBack {
	void onNewsFeedDataSuccess(List<NewsAndVideoBean> newsAndVideoBeans, int dataLength,
							   boolean isRefresh);

	void onNewsFeedDataFailed(String errorMsg);
}
