/*
 * Serializable set of video query options: channel id, page, load mode, offset, trigger, category,
 * language and a channel flag, plus a country and a category title that are kept out of the
 * serialized form. Accessors are plain, and only the session id is shared by every instance.
 */
package com.service.newsfeed.params;

import java.io.Serializable;

public class VideoParam implements Serializable {

	/**
	 * Static, so setSession_id on any instance changes the value that every instance returns, and
	 * Java serialization skips it just as it skips the transient fields below.
	 */
	public static int session_id;

	private int is_refresh;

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
		// Writes the class-wide field through the class name, because the parameter shadows it.
		VideoParam.session_id = session_id;
	}

	private long id;//频道对应ID
	private long page;
	private int load;
	private int debug = 0;
	/**
	 * Empty string, not null, until set.
	 */
	private String offset = "";
	private int trigger;
	private int category;
	/**
	 * transient: Java serialization leaves out these two, so they are null after deserializing.
	 */
	private transient String newscountry;
	private transient String cateTitle; //频道title名字
	private String lang;     //视频支持语言
	private int withChannels;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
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

	public int getTrigger() {
		return trigger;
	}

	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getNewscountry() {
		return newscountry;
	}

	public void setNewscountry(String newscountry) {
		this.newscountry = newscountry;
	}

	public String getCateTitle() {
		return cateTitle;
	}

	public void setCateTitle(String cateTitle) {
		this.cateTitle = cateTitle;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getWithChannels() {
		return withChannels;
	}

	public void setWithChannels(int withChannels) {
		this.withChannels = withChannels;
	}

	public int getDebug() {
		return debug;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	/**
	 * Fixed version id that keeps serialized data compatible across compatible class changes.
	 */
	private static final long serialVersionUID = 6713100864146655184L;
}
