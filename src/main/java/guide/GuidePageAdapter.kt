/*
 * Supplies pager pages from a fixed feature list plus one trailing page. Positions below the
 * feature count get a video page, bound from that feature's raw video, label and title. The last
 * position gets the consent layout, which is never bound. The view type picks which view is built,
 * and binding depends on each holder's view type matching its position.
 */
package guide

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.guide.GuidePage
import com.cydetro.ralnerix.ui.guide.GuidePrivacyLayout

/**
 * The first-launch pages: one video page per feature, then the privacy consent page.
 */
class GuidePageAdapter(private val context: Context) : RecyclerView.Adapter<GuidePageAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    private class Feature(val video: Int, val label: Int, val title: Int)

    private val features = listOf(
        Feature(R.raw.guide_cover, R.string.guide_label_cover, R.string.guide_title_cover),
        Feature(R.raw.guide_voice, R.string.guide_label_voice, R.string.guide_title_voice),
        Feature(R.raw.guide_separation, R.string.guide_label_separation, R.string.guide_title_separation),
        Feature(R.raw.guide_match, R.string.guide_label_match, R.string.guide_title_match),
    )

    /**
     * Four features give five positions, 0 to 4, and position 4 is the consent page.
     */
    override fun getItemCount() = features.size + 1

    override fun getItemViewType(position: Int) = if (position < features.size) TYPE_VIDEO else TYPE_PRIVACY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = if (viewType == TYPE_VIDEO) GuidePage(context) else GuidePrivacyLayout(context)
        // ViewPager2 requires full-size pages.
        page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Consent pages return here, so features[position] is only read for positions below
        // features.size and cannot go out of range.
        val page = holder.itemView as? GuidePage ?: return
        val feature = features[position]
        page.pageIndex = position
        // The android.resource URI names the raw video by its numeric resource id under this
        // package, so the video view can open it without copying a file.
        page.setUri(Uri.parse("android.resource://${context.packageName}/${feature.video}"))
        page.setLabel(context.getString(feature.label))
        page.setTitle(context.getString(feature.title))
        page.setTitleSize(24)
    }

    companion object {
        private const val TYPE_VIDEO = 0
        private const val TYPE_PRIVACY = 1
    }
}
