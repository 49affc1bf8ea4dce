/*
 * One ranked entry of a TopRank category, with its tag, image, text and target url.
 */
package com.common.searchcore.bean;

/**
 * One entry of a TopRank category list.
 */
public class VidTopRankDetail {
    public int id;
    public int rank;
    public String tag;
    public String imageUrl;
    public String targetUrl;
    public String text;
}
