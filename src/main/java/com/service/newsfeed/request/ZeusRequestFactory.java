/*
 * Creates a ZeusRequest for a URL, with type set to either TYPE_FLAT_BUFFER or TYPE_JSON.
 */
package com.service.newsfeed.request;

import unnamed.ZeusRequest;

public interface ZeusRequestFactory {

	int TYPE_FLAT_BUFFER = 0;
	int TYPE_JSON = 1;

	ZeusRequest create(int type, String url);

}
