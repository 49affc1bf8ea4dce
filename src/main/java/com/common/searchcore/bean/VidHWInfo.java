/*
 * One hot word of the search config, with display fields and a position for each placement key.
 */
package com.common.searchcore.bean;

import java.util.Map;

/**
 * One hot word of the search config ("HotWord" info entries).
 */
public class VidHWInfo {
    public String txt;
    public int show;
    public String jumpUrl;
    public int type;
    public String tagImgUrl;
    public String comment;
    public String bgColor;
    public String imgUrl;
    /** Position per placement key, from "position" ("key:index,key:index"). */
    public Map<String, Integer> posInfo;
    /** Position for the placement chosen by selectPreIndex; -1 when it is not shown there. */
    public int preIndex = -1;

    /** Picks the position of this word for a placement key, falling back to "default". */
    public void selectPreIndex(String key) {
        // For example, posInfo {"homepage": 2, "default": 5} gives 2 for "homepage" and 5 for
        // "search". With no posInfo, or neither key present, preIndex is -1.
        Integer index = null;
        if (posInfo != null) {
            index = posInfo.get(key);
            if (index == null) {
                index = posInfo.get("default");
            }
        }
        preIndex = index == null ? -1 : index;
    }
}
