/*
 * Stand-in for the Google Mobile Ads initialization callback, which no registry here serves.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
