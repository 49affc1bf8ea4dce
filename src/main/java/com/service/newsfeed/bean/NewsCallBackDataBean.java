/*
 * Wraps a list of NewsAndVideoBean items in a plain holder with no parceling; the list is set
 * through the constructor or the setter and stored by reference.
 */
package com.service.newsfeed.bean;

import java.util.List;

/**
 * @ClassName: NewsCallBackDataBean
 * @Description:回调给客户端的数据
 */
public class NewsCallBackDataBean {

    List<NewsAndVideoBean> list;

    public List<NewsAndVideoBean> getList() {
        return list;
    }

    public void setList(List<NewsAndVideoBean> list) {
        this.list = list;
    }

    public NewsCallBackDataBean(List<NewsAndVideoBean> list) {
        this.list = list;
    }

    public NewsCallBackDataBean() {
    }
}
