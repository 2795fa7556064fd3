package app.ui.builders

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils

/** Centres the start icon with the text once the view has its width, then removes itself. */
class ViewLayoutListener(private val textView: TextView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        textView.removeOnLayoutChangeListener(this)
        ResourceUtils.refreshLayout(textView)
    }
}

/** Pauses cover image loads while the grid flings and resumes them when it settles. */
class ShareClickListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val glide = Glide.with(recyclerView)
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) glide.pauseRequests() else glide.resumeRequests()
    }
}

/** The page caption as a plain 44 dp row: white bold text at the start. */
class CaptionRowSetup(private val textRes: Int) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.setText(textRes)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 20f
        MarginUtils.setFontWeight(textView, 700)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        MarginUtils.setPadding(textView, DimensionUtils.dp(16), 0)
    }
}
