/*
 * Serializable carrier of one video item's identifiers and attributes: session, content, channel,
 * category, source and partner ids plus list position, flag, strategy, duration and orientation.
 * String fields start empty rather than null, position starts at -1 and the item counts as
 * vertical until setVerticalVideo says otherwise. Most accessors are plain get and set pairs; the
 * duration getter scales its value.
 */
package com.shuyu.gsyvideoplayer.model;

import java.io.Serializable;

public class VideoAlexBean implements Serializable {

    private String session_id = "";
    private String content_id = "";
    private String content_channel_id = "";
    private String category_id = "";
    private String sub_class_id = "";
    private String content_source = "";
    private String content_partner = "";
    private String partner_id = "";
    /**
     * -1 marks a position not yet assigned; the full constructor overwrites it with whatever it is
     * given.
     */
    private int position = -1;
    private String flag = "";
    private String strategy = "";
    private long video_duration;
    /**
     * Package-private and set by neither constructor, so every new bean reports vertical until
     * setVerticalVideo(false) is called.
     */
    boolean isVerticalVideo = true;

    public VideoAlexBean() {

    }

    /**
     * Argument order puts video_duration before position, unlike the field order; each argument,
     * null strings included, is stored as is and replaces the empty-string defaults.
     */
    public VideoAlexBean(String session_id, String content_id,
                         String content_channel_id, String category_id,
                         String sub_class_id, String content_source,
                         String content_partner, String partner_id,
                         long video_duration, int position, String flag, String strategy) {
        this.session_id = session_id;
        this.content_id = content_id;
        this.content_channel_id = content_channel_id;
        this.category_id = category_id;
        this.sub_class_id = sub_class_id;
        this.content_source = content_source;
        this.content_partner = content_partner;
        this.partner_id = partner_id;
        this.video_duration = video_duration;
        this.position = position;
        this.flag = flag;
        this.strategy = strategy;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_channel_id() {
        return content_channel_id;
    }

    public void setContent_channel_id(String content_channel_id) {
        this.content_channel_id = content_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSub_class_id() {
        return sub_class_id;
    }

    public void setSub_class_id(String sub_class_id) {
        this.sub_class_id = sub_class_id;
    }

    public String getContent_source() {
        return content_source;
    }

    public void setContent_source(String content_source) {
        this.content_source = content_source;
    }

    public String getContent_partner() {
        return content_partner;
    }

    public void setContent_partner(String content_partner) {
        this.content_partner = content_partner;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getVideo_duration() {
        // The stored value is multiplied by 1000 on the way out, so a bean built with 30 returns
        // 30000; passing that result back to setVideo_duration would store 30000 and read back
        // 30000000.
        return video_duration * 1000;
    }

    public void setVideo_duration(long video_duration) {
        // Stores the raw value unscaled; only the getter applies the factor of 1000.
        this.video_duration = video_duration;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public boolean isVerticalVideo() {
        return isVerticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }
}
