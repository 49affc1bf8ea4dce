/*
 * One TopRank category of the search config, with its image, target and ranked entries.
 */
package com.common.searchcore.bean;

import java.util.List;

/**
 * One category of the search config's "TopRank" data.
 */
public class VidTopRankCategory {
    public String id;
    public String name;
    public String summary;
    public String imageUrl;
    public String targetUrl;
    public List<VidTopRankDetail> detailList;
}
