/*
 * Request body that wraps a NewsParam as its protocol inside BaseRequestParams; the empty
 * constructor leaves it null.
 */
package com.service.newsfeed.params;

import com.service.newsfeed.base.BaseRequestParams;

public class NewsFinalParam extends BaseRequestParams {

	private NewsParam protocol;

	public NewsParam getProtocol() {
		return protocol;
	}

	public void setProtocol(NewsParam protocol) {
		this.protocol = protocol;
	}

	public NewsFinalParam(NewsParam protocol) {
		this.protocol = protocol;
	}

	public NewsFinalParam() {
	}
}
