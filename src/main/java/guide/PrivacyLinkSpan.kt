package guide

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * The privacy link in the guide's consent text: opens the privacy page on its privacy policy tab
 * (PrivacyLayout's tabs: 0 agreement, 1 policy).
 */
class PrivacyLinkSpan(private val host: View) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent().setClassName(host.context, "com.cydetro.ralnerix.ui.more.PrivacyActivity")
            .putExtra("privacy", 1)
        host.context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.WHITE
        ds.isUnderlineText = true
    }
}
