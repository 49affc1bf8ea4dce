/*
 * Serializable set of feed query options: refresh and load flags, a session id, a paging offset, a
 * channel id, a language, a debug switch and an optional Subscribe with category strings. Each
 * field has a plain getter and setter with no checks, so callers fill it in before sending.
 */
package com.service.newsfeed.params;

import java.io.Serializable;

public class NewsParam implements Serializable {
	/**
	 * Named values 1 and 0 for a load mode; no setter here limits load to them.
	 */
	public static final int LOAD_MORE = 1;
	public static final int LOAD_REFRESH = 0;

	/**
	 * Static, nested and Serializable, so a NewsParam holding one can be written by Java
	 * serialization; a non-serializable value in that field would raise NotSerializableException.
	 */
	public static class Subscribe implements Serializable {
		private String news_categories;
		private String video_categories;

		public String getNews_categories() {
			return news_categories;
		}

		public void setNews_categories(String news_categories) {
			this.news_categories = news_categories;
		}

		public String getVideo_categories() {
			return video_categories;
		}

		public void setVideo_categories(String video_categories) {
			this.video_categories = video_categories;
		}

	}

	private int is_refresh;
	private int load;
	private int session_id;

	/**
	 * Starts as an empty string rather than null, so getOffset returns "" until set.
	 */
	private String offset = "";
	private int channel;//频道id
	/**
	 * 语言
	 */
	private String lang;
	private int debug = 0;
	private Subscribe subscribe;

	public Subscribe getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(Subscribe subscribe) {
		this.subscribe = subscribe;
	}

	public int getIs_refresh() {
		return is_refresh;
	}

	public void setIs_refresh(int is_refresh) {
		this.is_refresh = is_refresh;
	}

	public int getSession_id() {
		return session_id;
	}

	public void setSession_id(int session_id) {
		this.session_id = session_id;
	}

	public int getDebug() {
		return debug;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getWithChannel() {
		return withChannel;
	}

	public void setWithChannel(int withChannel) {
		this.withChannel = withChannel;
	}

	/**
	 * Declared after its accessors; field order in Java does not affect them.
	 */
	private int withChannel;

	/**
	 * Fixed so that serialized forms stay readable after compatible class changes; without it the
	 * JVM derives an id from the class shape.
	 */
	private static final long serialVersionUID = -4918668991258829650L;
}
