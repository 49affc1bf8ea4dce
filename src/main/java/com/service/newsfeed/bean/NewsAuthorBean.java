/*
 * Serializable holder of one long value, loadTime, read and written through its getter and setter.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * Author of a video or recommendation block; loadTime is the client time the block was received.
 */
public class NewsAuthorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long loadTime;

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
