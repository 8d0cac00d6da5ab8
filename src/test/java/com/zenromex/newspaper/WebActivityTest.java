/*
 * Builds WebActivity twice with Robolectric and checks the loaded URL, the WebView settings and
 * whether a finished page triggers zoomOut. The first Intent carries only a url and a screen name;
 * the second adds the zoom and multi-window flags. @Config installs CountingZoomWebView as the
 * shadow of every WebView. open() starts the activity and returns its WebView for the assertions.
 */
package com.zenromex.newspaper;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.web.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebActivityTest.CountingZoomWebView.class)
public class WebActivityTest {

    /** Counts zoom-outs, which Robolectric's WebView doesn't record. */
    @Implements(WebView.class)
    public static class CountingZoomWebView extends ShadowWebView {
        /**
         * The count is kept per shadow, and each WebView has its own, so the second activity's
         * count starts again at zero.
         */
        int zoomOuts;

        @Implementation
        protected boolean zoomOut() {
            zoomOuts++;
            return true;
        }
    }

    private static WebView open(Intent intent) {
        // setup() takes the activity through create, start and resume, so both checks see a fully
        // started screen.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Sambad - EPaper", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void showsUrlWithZoomSettingsFromExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://epaper.example/today")
                .putExtra("screenName", "Sambad - EPaper");
        WebView plain = open(intent);
        assertEquals("https://epaper.example/today", shadowOf(plain).getLastLoadedUrl());
        assertFalse(plain.getSettings().getBuiltInZoomControls());
        assertFalse(plain.getSettings().supportMultipleWindows());
        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand to
        // give the activity its chance to zoom out.
        shadowOf(plain).getWebViewClient().onPageFinished(plain, "https://epaper.example/today");
        assertEquals(0, ((CountingZoomWebView) shadowOf(plain)).zoomOuts);

        // putExtra changes the same Intent, so url and screenName still come along with the three
        // flags.
        WebView zooming = open(intent.putExtra("isZoomEnable", true).putExtra("isZoomOutAfterLoad", true)
                .putExtra("isMultiWindowEnable", true));
        assertTrue(zooming.getSettings().getBuiltInZoomControls());
        assertTrue(zooming.getSettings().supportMultipleWindows());
        // False lets the WebView load the link in place.
        assertFalse(shadowOf(zooming).getWebViewClient().shouldOverrideUrlLoading(zooming, "https://epaper.example/page2"));
        shadowOf(zooming).getWebViewClient().onPageFinished(zooming, "https://epaper.example/today");
        assertEquals(1, ((CountingZoomWebView) shadowOf(zooming)).zoomOuts);
    }
}
