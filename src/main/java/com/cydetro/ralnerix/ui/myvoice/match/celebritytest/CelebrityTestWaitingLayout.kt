package com.cydetro.ralnerix.ui.myvoice.match.celebritytest

import android.content.Context
import android.widget.FrameLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestWaitingLayout

/** The celebrity test waits for its match on the sing test's waiting screen. */
class CelebrityTestWaitingLayout(context: Context) : FrameLayout(context) {
    init {
        addView(SingTestWaitingLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
