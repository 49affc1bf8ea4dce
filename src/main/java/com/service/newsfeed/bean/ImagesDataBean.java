/*
 * Serializable holder of one picture URL with a getter and a setter.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * One picture of a news card.
 */
public class ImagesDataBean implements Serializable {
    /**
     * A fixed version id, so serialized copies stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
