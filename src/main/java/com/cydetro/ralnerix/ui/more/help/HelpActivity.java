/*
 * Activity whose whole content is a HelpCenterLayout, built in onCreate with the activity passed
 * to its constructor.
 */
package com.cydetro.ralnerix.ui.more.help;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * 帮助中心 Activity
 */
public final class HelpActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new HelpCenterLayout(this));
    }

}
