/*
 * Serializable holder for a channel setup: a country string, a long update value, a channels list
 * of UserChannelDataBean and a menu list of NewsLangBean. All access is plain get and set with no
 * checks, so the lists stay null until assigned.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelDataBean implements Serializable {
    private String newsCountry;
    private long menuUtime;

    public String getNewsCountry() {
        return newsCountry;
    }

    public void setNewsCountry(String newsCountry) {
        this.newsCountry = newsCountry;
    }

    public long getMenuUtime() {
        return menuUtime;
    }

    public void setMenuUtime(long menuUtime) {
        this.menuUtime = menuUtime;
    }

    private List<UserChannelDataBean> channels;
    private List<NewsLangBean> menu;

    public List<UserChannelDataBean> getChannels() {
        return channels;
    }

    public void setChannels(List<UserChannelDataBean> channels) {
        this.channels = channels;
    }

    public List<NewsLangBean> getMenu() {
        return menu;
    }

    public void setMenu(List<NewsLangBean> menu) {
        this.menu = menu;
    }
}
