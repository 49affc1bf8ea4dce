/*
 * Receives the result of a channel-list load: the channel data, or an error message.
 */
package com.service.newsfeed.manager;

import com.service.newsfeed.bean.NewsChannelDataBean;

import java.util.List;

public interface ChannelDataCallback {
	void onChannelDataSuccess(List<NewsChannelDataBean> channelData);

	void onChannelDataFailed(String errorMsg);
}
