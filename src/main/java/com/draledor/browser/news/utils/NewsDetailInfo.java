/*
 * Serializable holder for a news item's share URL, titile, source, com URL, quick URL and a
 * quick-support flag, with plain getters and setters that keep values as given.
 */
package com.draledor.browser.news.utils;

import java.io.Serializable;

public class NewsDetailInfo implements Serializable {


    private String shareUrl;

    private String titile;

    private String source;

    private String comUrl;

    private String quickUrl;

    /**
     * Defaults to false until setSupportQuick is called.
     */
    private boolean isSupportQuick;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getComUrl() {
        return comUrl;
    }

    public void setComUrl(String comUrl) {
        this.comUrl = comUrl;
    }

    public String getQuickUrl() {
        return quickUrl;
    }

    public void setQuickUrl(String quickUrl) {
        this.quickUrl = quickUrl;
    }

    public boolean isSupportQuick() {
        return isSupportQuick;
    }

    public void setSupportQuick(boolean supportQuick) {
        isSupportQuick = supportQuick;
    }


    /**
     * Includes titile, comUrl, quickUrl and the quick flag only; shareUrl and source do not appear
     * in the output.
     */
    @Override
    public String toString() {
        return "NewsDetailInfo{" +
                "titile='" + titile + '\'' +
                ", comUrl='" + comUrl + '\'' +
                ", quickUrl='" + quickUrl + '\'' +
                ", isSupportQuick=" + isSupportQuick +
                '}';
    }
}
