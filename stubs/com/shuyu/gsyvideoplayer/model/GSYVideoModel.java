// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): one entry of a play list, a URL or local path with its title.
package com.shuyu.gsyvideoplayer.model;

import java.io.Serializable;

/**
 * The library's model also has setters for both fields.
 */
public class GSYVideoModel implements Serializable {

    private String mUrl;
    private String mTitle;

    public GSYVideoModel(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
