/*
 * Stand-in for com.ads.lib.adapter.AdElementType (the ad mediation SDK): the roles of the views of
 * a native ad layout.
 */
package com.ads.lib.adapter;

public enum AdElementType {
    TITLE,
    TEXT,
    CALL_TO_ACTION,
    MAIN_IMAGE,
    ICON_IMAGE,
    MEDIA_VIEW
}
