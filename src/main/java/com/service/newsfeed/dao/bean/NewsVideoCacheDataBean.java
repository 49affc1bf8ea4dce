/*
 * A plain row object, built either field by field or through the four-argument constructor in
 * column order. resultData holds the whole page as one JSON string, so callers must parse it
 * themselves. channelID is a primitive int that defaults to 0 when unset, while id can be null.
 */
package com.service.newsfeed.dao.bean;

/**
 * Cache row of one feed page: the channel, the page's items as JSON and their language. Column
 * order as NewsVideoCacheDataBeanDao reads it: id, channelID, resultData, lang.
 */
public class NewsVideoCacheDataBean {
    private Long id;
    private int channelID;
    private String resultData;
    private String lang;

    /**
     * The arguments follow the column order given above; reordering them would put values into the
     * wrong fields.
     */
    public NewsVideoCacheDataBean(Long id, int channelID, String resultData, String lang) {
        this.id = id;
        this.channelID = channelID;
        this.resultData = resultData;
        this.lang = lang;
    }

    public NewsVideoCacheDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
