/*
 * Serializable holder of one view count, kept in the field view_count with a matching getter and
 * setter.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * Counters the server keeps for an item.
 */
public class StatisticsDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays zero until it is set.
     */
    private int view_count;

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }
}
