package helpers

import android.content.Context
import android.content.Intent

object FeedbackPage {
    // Named rather than referenced: the support-ticket page is built with the More tab.
    private const val FEEDBACK_PAGE = "com.cydetro.ralnerix.ui.more.help.ticket.TicketActivity"

    /** Opens the support-ticket page, where a user can say what went wrong. */
    fun open(context: Context) {
        val intent = Intent().setClassName(context, FEEDBACK_PAGE)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}
