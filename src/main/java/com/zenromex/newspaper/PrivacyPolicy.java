/*
 * Shows the privacy policy layout and nothing else; MainActivity's privacy_policy menu item opens
 * it, and AppUtilsTest uses it as a plain host activity.
 */
package com.zenromex.newspaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenromex.newspaper.odia.R;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
