/*
 * Request body that wraps a NewsDislikeParam as its protocol inside BaseRequestParams; the
 * no-argument constructor leaves protocol null.
 */
package com.service.newsfeed.params;

import com.service.newsfeed.base.BaseRequestParams;

public class NewsDislikeFinalParam extends BaseRequestParams{

	private NewsDislikeParam protocol;

	public NewsDislikeParam getProtocol() {
		return protocol;
	}

	public void setProtocol(NewsDislikeParam protocol) {
		this.protocol = protocol;
	}

	public NewsDislikeFinalParam(NewsDislikeParam protocol) {
		this.protocol = protocol;
	}

	public NewsDislikeFinalParam() {
	}
}
