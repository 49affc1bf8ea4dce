package com.service.newsfeed.params;

import com.service.newsfeed.base.BaseRequestParams;

/**
 * Request body wrapper that carries VideoParam as its protocol field on top of the base request
 * parameters.
 */
public class VideoFinalParam extends BaseRequestParams{

	private VideoParam protocol;

	public VideoParam getProtocol() {
		return protocol;
	}

	public void setProtocol(VideoParam protocol) {
		this.protocol = protocol;
	}

	public VideoFinalParam(VideoParam protocol) {
		this.protocol = protocol;
	}

	public VideoFinalParam() {
	}
}
