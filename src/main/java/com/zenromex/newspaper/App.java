package com.zenromex.newspaper;

import android.app.Application;

/**
 * The application object named in the manifest. It holds the state that lives as long as the
 * process.
 */
public class App extends Application {

    /**
     * Set once the update dialog has been shown, so MainActivity shows it at most once per process.
     */
    public static boolean updateDialogShown = false;
}
