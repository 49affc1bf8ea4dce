/*
 * Config data for one country's search engines, with their background image and button.
 */
package com.common.searchcore.bean;

import java.util.List;

/**
 * The engines of one country key of the search config, with their background and button.
 */
public class SearchEngineGroup {
    public List<VidSEInfo> engines;
    public String backImg;
    public String button;
}
