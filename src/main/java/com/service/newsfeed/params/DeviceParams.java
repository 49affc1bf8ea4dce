/*
 * Plain holder for five device and locale strings: client id, locale, news country, IP and MCC
 * code. Nothing validates them, and each stays null until set.
 */
package com.service.newsfeed.params;

public class DeviceParams {
	private String clientId;
	private String locale;
	private String newsCountry;
	private String ip;
	private String mccCode;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getNewsCountry() {
		return newsCountry;
	}

	public void setNewsCountry(String newsCountry) {
		this.newsCountry = newsCountry;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMccCode() {
		return mccCode;
	}

	public void setMccCode(String mccCode) {
		this.mccCode = mccCode;
	}

	public DeviceParams() {
	}

	/**
	 * Assigns all five in the order given; because they are all Strings, swapped arguments still
	 * compile.
	 */
	public DeviceParams(String clientId, String locale, String newsCountry, String ip, String mccCode) {
		this.clientId = clientId;
		this.locale = locale;
		this.newsCountry = newsCountry;
		this.ip = ip;
		this.mccCode = mccCode;
	}
}
