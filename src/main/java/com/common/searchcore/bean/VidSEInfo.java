/*
 * One search engine with its icon, color, search url, preferred position and channels.
 */
package com.common.searchcore.bean;

import java.util.List;

/**
 * One search engine of the search config ("Engine" info entries).
 */
public class VidSEInfo {
    public String key;
    public String name;
    public String iconDownloadUrl;
    public String color;
    public int preferIndex;
    public String searchUrl;
    public List<VidSEChannelInfo> channelInfoList;
}
