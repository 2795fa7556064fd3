/*
 * Activity whose whole content is a TicketLayout, built in onCreate with the activity passed to
 * its constructor.
 */
package com.cydetro.ralnerix.ui.more.help.ticket;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * 工单页面 Activity
 */
public final class TicketActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TicketLayout(this));
    }

}
