package app.ui.builders

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import views.DimensionUtils

/**
 * Applied to a RecyclerView to set up its padding, grid and adapter.
 */
class RecyclerSetup(private val adapter: RecyclerView.Adapter<*>) : (RecyclerView) -> Unit {
    override fun invoke(recyclerView: RecyclerView) {
        recyclerView.setPadding(DimensionUtils.dp(10), DimensionUtils.dp(4), DimensionUtils.dp(10), DimensionUtils.dp(4))
        // Columns that fit the screen width, kept between 3 and 6
        val width = (recyclerView.resources.displayMetrics.widthPixels - DimensionUtils.dp(60)) / DimensionUtils.dp(106)
        // If dp(60) is 180 and dp(106) is 318, a 1080-pixel width gives 900 / 318 = 2 columns,
        // raised to 3.
        val spanCount = when {
            width < 3 -> 3
            width > 6 -> 6
            else -> width
        }
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spanCount)
        recyclerView.adapter = adapter
        // Items may scroll into the padding instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        recyclerView.itemAnimator = null
    }
}
