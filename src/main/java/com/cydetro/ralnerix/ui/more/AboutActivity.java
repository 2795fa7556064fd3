/*
 * Activity whose whole content is an AboutLayout, built in onCreate with the activity passed to
 * its constructor.
 */
package com.cydetro.ralnerix.ui.more;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * 关于页面
 */
public final class AboutActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AboutLayout(this));
    }

}
