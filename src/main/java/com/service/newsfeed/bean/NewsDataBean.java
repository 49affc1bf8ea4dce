/*
 * Pairs a string field named newsList with a BaseItem request in a plain holder, filled through
 * the two-argument constructor or the setters; neither value is checked or copied.
 */
package com.service.newsfeed.bean;

import unnamed.BaseItem;

/**
 * @ClassName: NewsDataBean
 * @Description: 回调给外面的Bean
 */
public class NewsDataBean {

    String newsList;
    BaseItem request;

    public String getNewsList() {
        return newsList;
    }

    public void setNewsList(String newsList) {

        this.newsList = newsList;
    }

    public BaseItem getRequest() {
        return request;
    }

    public void setRequest(BaseItem request) {
        this.request = request;
    }

    public NewsDataBean(String newsList, BaseItem request) {
        this.newsList = newsList;
        this.request = request;
    }

    public NewsDataBean() {
    }
}
