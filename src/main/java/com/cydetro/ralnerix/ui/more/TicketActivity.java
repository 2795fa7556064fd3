package com.cydetro.ralnerix.ui.more;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.cydetro.ralnerix.ui.more.help.ticket.TicketLayout;

public final class TicketActivity extends ComponentActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android requires this super call, and it must come before setContentView.
        super.onCreate(savedInstanceState);
        // The screen's content is a view built in code, not inflated from a layout
        setContentView(new TicketLayout(this));
    }
}
