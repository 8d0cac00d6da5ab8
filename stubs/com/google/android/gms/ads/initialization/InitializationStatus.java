/*
 * Stand-in for the Google Mobile Ads initialization status, which no registry here serves.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
