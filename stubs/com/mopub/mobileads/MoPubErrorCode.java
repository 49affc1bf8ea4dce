/*
 * Stand-in for com.mopub.mobileads.MoPubErrorCode (the MoPub ads SDK).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only NO_FILL exists here; MoPub defines many more codes.
     */
    NO_FILL
}
