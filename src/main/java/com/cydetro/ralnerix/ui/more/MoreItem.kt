/*
 * Each row of the More tab is a label, an end icon and an action that opens a page from the
 * Context passed to it. items builds the fixed list of rows once, on first access, and callers run
 * a row's action through onClick.
 */
package com.cydetro.ralnerix.ui.more

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.more.copyright.CopyrightActivity
import com.cydetro.ralnerix.ui.more.help.HelpActivity
import com.cydetro.ralnerix.ui.more.upload.UploadVoiceActivity

/** One row of the More tab: its label and the page it opens. */
class MoreItem(
    val label: CharSequence,
    @DrawableRes val endIcon: Int,
    private val open: (Context) -> Unit,
) {
    fun onClick(ctx: Context) = open(ctx)

    companion object {
        // Labels are read from the application context, which must be set before items is first
        // read, or the !! throws. The strings are fixed at that first read.
        private fun label(res: Int) = ContextProvider.appContext!!.getString(res)

        // Builds an action that starts activity T from whatever Context the click passes in, so a
        // row needs no Context of its own.
        private inline fun <reified T> start(): (Context) -> Unit = { it.startActivity(Intent(it, T::class.java)) }

        val items: List<MoreItem> by lazy {
            listOf(
                MoreItem(label(R.string.more_help), R.drawable.ic_arrow_end, start<HelpActivity>()),
                MoreItem(label(R.string.more_copyright), R.drawable.ic_arrow_end, start<CopyrightActivity>()),
                MoreItem(label(R.string.privacy_agreement_title), R.drawable.ic_arrow_end) { PrivacyActivity.launch(it, 0) },
                MoreItem(label(R.string.privacy_policy_title), R.drawable.ic_arrow_end) { PrivacyActivity.launch(it, 1) },
                MoreItem(label(R.string.more_upload), R.drawable.ic_arrow_end, start<UploadVoiceActivity>()),
                MoreItem(label(R.string.more), R.drawable.ic_arrow_end, start<AboutActivity>()),
            )
        }
    }
}
