/*
 * Stand-in for the Google Mobile Ads native ad, which no registry here serves.
 */
package com.google.android.gms.ads.formats;

/**
 * Lacks the real getters.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
