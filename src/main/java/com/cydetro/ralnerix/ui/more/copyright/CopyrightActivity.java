package com.cydetro.ralnerix.ui.more.copyright;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * 版权详情页面
 */
public final class CopyrightActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CopyrightLayout(this));
    }

}
