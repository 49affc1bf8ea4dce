/*
 * One search channel of an engine: key, name, url, order and whether it is native.
 */
package com.common.searchcore.bean;

/**
 * One search channel of an engine ("class" entries: ckey, cname, curl, corder).
 */
public class VidSEChannelInfo {
    public String channelKey;
    public String channelName;
    public String channelUrl;
    public int channelPref;
    /** 1 when the channel url is "native". */
    public int isNative;
}
