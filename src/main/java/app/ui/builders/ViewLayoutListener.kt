package app.ui.builders

import android.view.View
import android.widget.TextView
import views.ResourceUtils

/** Refreshes the text's layout after its first layout pass, then stops listening. */
class ViewLayoutListener(private val textView: TextView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        textView.removeOnLayoutChangeListener(this)
        ResourceUtils.refreshLayout(textView)
    }
}
