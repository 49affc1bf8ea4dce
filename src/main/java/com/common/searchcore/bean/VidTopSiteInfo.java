/*
 * Data for one top site, whether from the config or added by the user; the flags mark ordering,
 * deletability, origin and folders.
 */
package com.common.searchcore.bean;

/**
 * One top site of the search config ("Topsite" entries), or a user-added site; kept as JSON by
 * Gson in the custom-sites file.
 */
public class VidTopSiteInfo {
    public String key;
    public String title;
    public String url;
    public String imgUrl;
    public String color;
    public int deepColor;
    /** "order" of the config. */
    public int pos;
    /** "super" of the config. */
    public int nav;
    /** "topscreen" of the config. */
    public int topsite;
    public int type;
    /** 1 when the user may delete the site. */
    public int canDel;
    /** 1 for a site the user added from a web page. */
    public int dataSource;
    /** 1 for a folder (VidFolderVidTopSiteInfo). */
    public int isFolder;
}
