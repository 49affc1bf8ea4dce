/*
 * Carries four identifying values of the calling app, set once through the constructor; the class
 * has no setters or getters, so nothing in it reads them back.
 */
package com.service.newsfeed.params;

import java.io.Serializable;

/**
 * The calling app as the host integration names it: product, module, distribution channel and
 * version.
 */
public class AppInfoParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private int productId;
    private int moduleId;
    private String channelId;
    private String versionName;

    public AppInfoParams(int productId, int moduleId, String channelId, String versionName) {
        this.productId = productId;
        this.moduleId = moduleId;
        this.channelId = channelId;
        this.versionName = versionName;
    }
}
