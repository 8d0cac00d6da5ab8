/*
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves. It is an empty
 * frame that the layouts inflate and the code sizes and loads; it never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing; the real view requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
