/*
 * Stand-in for com.ads.lib.mediation.bean.AdErrorCode (the ad mediation SDK, an ad service that
 * is not available here): why an ad request ended without an ad.
 */
package com.ads.lib.mediation.bean;

public enum AdErrorCode {
    NATIVE_ADAPTER_NOT_FOUND,
    NETWORK_NO_FILL
}
