/*
 * Serializable holder of four rendition values with getters and setters. The two-argument
 * constructor sets only the label and the address, leaving format null and size zero.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * One playable rendition of a video: its label (for example "360p"), address, container format
 * and size in bytes.
 */
public class ResolutionsDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resolution;
    private String url;
    private String format;
    /**
     * Stored as an int, so the largest size it can hold is Integer.MAX_VALUE bytes.
     */
    private int size;

    public ResolutionsDataBean() {
    }

    public ResolutionsDataBean(String resolution, String url) {
        this.resolution = resolution;
        this.url = url;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
