/*
 * Gives product and module ids as ints and channel and client ids as strings.
 */
package com.service.newsfeed.params;

public interface IIntegration {

	int getProductId();

	int getModuleId();
	String getChannelId();
	String clientId();
}
