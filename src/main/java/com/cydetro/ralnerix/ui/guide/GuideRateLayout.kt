/*
 * Reuses the privacy screen's views as a rating prompt, with new title and body text and a
 * RateClickListener on the button. While attached it also draws edge-to-edge behind transparent
 * bars, after the parent has set the bitmap background.
 */
package com.cydetro.ralnerix.ui.guide

import android.app.Activity
import android.content.Context
import androidx.core.view.WindowCompat
import com.cydetro.ralnerix.R
import listeners.RateClickListener
import views.setBorders

class GuideRateLayout(context: Context) : GuidePrivacyLayout(context) {
    /**
     * The parent init has already run, so these calls replace TitleStyle's text and the linked
     * privacy message.
     */
    init {
        // Text title
        tvTitle.setText(R.string.rate_feeling)
        tvContent.setText(R.string.rate_dialog_description)
        // RateClickListener gets this layout and the value 4.
        btnContinue.setOnClickListener(RateClickListener(this, 4))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = (context as? Activity)?.window ?: return
        // Draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = 0
        window.navigationBarColor = 0
        setBorders(bottom = true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val window = (context as? Activity)?.window ?: return
        // Fit the system bars again
        WindowCompat.setDecorFitsSystemWindows(window, true)
    }

    companion object {
        const val unset2 = 0
    }
}
