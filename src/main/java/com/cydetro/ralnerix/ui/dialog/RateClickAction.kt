/*
 * Handles clicks in the rating dialog: a rating of 3 or less opens the feedback page, and a higher
 * rating opens the app's store listing. The dialog is dismissed in both cases.
 */
package com.cydetro.ralnerix.ui.dialog

import helpers.FeedbackPage

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.net.toUri

class RateClickAction(
    private val rateLayout: RateLayout,
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (rateLayout.rating <= 3) {
            FeedbackPage.open(context)
        } else { // Start Google Play activity
            Intent(
                Intent.ACTION_VIEW, ("market://details?id=${context.packageName}").toUri()
            ).also {
                // Nothing is launched when no installed app handles the market URI.
                if (it.resolveActivity(context.packageManager) != null) {
                    context.startActivity(it, null)
                }
            }
        }
        rateLayout.dismiss()
    }
}
