/*
 * Holds one time zone string, set by the constructor and kept as Serializable state; the class
 * itself never reads it.
 */
package com.service.newsfeed.params;

import java.io.Serializable;

/**
 * Where the user is, as far as the device tells without a location fix: its time zone.
 */
public class LocationParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String timeZone;

    public LocationParams(String timeZone) {
        this.timeZone = timeZone;
    }
}
