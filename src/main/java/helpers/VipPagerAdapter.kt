/*
 * Binds a fixed list of title and image resource pairs to pager pages, one page per pair. Each
 * bind reuses the page view the holder keeps.
 */
package helpers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.subscription.RatingPage

/** The paywall's four feature pages, each a picture with its title. */
class VipPagerAdapter : RecyclerView.Adapter<VipPagerAdapter.PageHolder>() {
    class PageHolder(val page: RatingPage) : RecyclerView.ViewHolder(page)

    private val pages = listOf(
        R.string.feature_item1 to R.drawable.feature_item1,
        R.string.feature_item2 to R.drawable.feature_item2,
        R.string.feature_item3 to R.drawable.feature_item3,
        R.string.feature_item4 to R.drawable.feature_item4,
    )

    /**
     * The pager shows exactly one page per pair, so adding a pair adds a page.
     */
    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = RatingPage(parent.context)
        // ViewPager2 pages must fill the pager.
        page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Each pair is title string first and image drawable second, which matches bind's argument
        // order.
        val (title, image) = pages[position]
        holder.page.bind(title, image)
    }
}
