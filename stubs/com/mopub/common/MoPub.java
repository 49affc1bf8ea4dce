/*
 * Stand-in for com.mopub.common.MoPub (the MoPub ads SDK, an ad service that is not available
 * here). The stand-in SDK needs no initialization; its ad views answer every request with no fill.
 */
package com.mopub.common;

public final class MoPub {
    public static boolean isSdkInitialized() {
        // Always true here; the MoPub SDK reports true only after initializeSdk has finished.
        return true;
    }
}
