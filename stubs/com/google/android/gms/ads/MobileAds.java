/*
 * Stand-in for the Google Mobile Ads entry point, which no registry here serves. There is no ad
 * service to start, so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context) {
    }

    /**
     * The listener is never called, unlike in real initialization.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
