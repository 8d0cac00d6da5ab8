/*
 * Stand-in for the Google Mobile Ads banner size, which no registry here serves.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Ignores the width, unlike the real method.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
