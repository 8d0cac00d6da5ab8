/*
 * Opens a page in a WebView with JavaScript on. Intent extras set the zoom controls,
 * multiple-window support and an optional zoom-out after each load; MainActivity and
 * DetailActivity both start it this way.
 */
package com.zenromex.newspaper.web.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenromex.newspaper.odia.R;

/**
 * Shows a site in a WebView under the given title. Extras: "url", "screenName", "isZoomEnable",
 * "isZoomOutAfterLoad" and "isMultiWindowEnable"; a flag the caller doesn't send is false.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Without extras an empty Bundle is used, so every flag reads false and the strings read
        // null, with no NullPointerException.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(extras.getString("screenName"));
        setSupportActionBar(toolbar);

        final boolean zoomOutAfterLoad = extras.getBoolean("isZoomOutAfterLoad");
        final WebView webView = findViewById(R.id.webView);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(extras.getBoolean("isZoomEnable"));
        settings.setSupportMultipleWindows(extras.getBoolean("isMultiWindowEnable"));
        // A WebViewClient keeps the links the page follows inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs after every page load, so the zoom-out repeats for each link
                // followed, not only for the first page.
                if (zoomOutAfterLoad) {
                    // zoomOut moves out by one zoom step, not to the smallest scale.
                    view.zoomOut();
                }
            }
        });
        webView.loadUrl(extras.getString("url"));
    }
}
