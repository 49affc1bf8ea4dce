/*
 * Request body that wraps a ChannelParams as its protocol field inside the shared
 * BaseRequestParams type; the no-argument constructor leaves protocol null until setProtocol is
 * called.
 */
package com.service.newsfeed.params;

import com.service.newsfeed.base.BaseRequestParams;

public class ChannelListFinalParam extends BaseRequestParams{

	private ChannelParams protocol;

	public ChannelParams getProtocol() {
		return protocol;
	}

	public void setProtocol(ChannelParams protocol) {
		this.protocol = protocol;
	}

	public ChannelListFinalParam(ChannelParams protocol) {
		this.protocol = protocol;
	}

	public ChannelListFinalParam() {
	}
}
