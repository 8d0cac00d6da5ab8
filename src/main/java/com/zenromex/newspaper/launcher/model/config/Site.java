/*
 * Gson fills these fields from the JSON keys of the same names. In MainActivityTest, the two flags
 * come through as WebActivity's isZoomOutAfterLoad and isMultiWindowEnable extras.
 */
package com.zenromex.newspaper.launcher.model.config;

/**
 * A site of the E-Paper or Web tab. The name also picks its logo drawable; the flags default to
 * false when the config leaves them out.
 */
public class Site {

    private String name;
    private String epaperLink;
    private boolean zoomOutAfterLoad;
    private boolean multiwindow;

    public String getName() {
        return name;
    }

    public String getEpaperLink() {
        return epaperLink;
    }

    public boolean isZoomOutAfterLoad() {
        return zoomOutAfterLoad;
    }

    public boolean isMultiwindow() {
        return multiwindow;
    }
}
