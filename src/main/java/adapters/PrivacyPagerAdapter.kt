/*
 * Builds one full-size ScrollView page per title, each holding a padded white text view. Each page
 * gets the string at the same index of texts, so the order of titles must follow that of texts.
 */
package adapters

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import common.CoverViewHolder
import views.dp

/** The pages of the privacy screen, one scrolling text per tab title. */
class PrivacyPagerAdapter(val titles: List<String>) : RecyclerView.Adapter<CoverViewHolder>() {

    /**
     * It has only two entries, so a titles list longer than two puts the third page's index out of
     * range when it is bound.
     */
    private val texts = intArrayOf(R.string.privacy_agreement_text, R.string.privacy_policy_text)

    override fun getItemCount() = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(
        ScrollView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(AppCompatTextView(parent.context).apply {
                setPadding(20.dp, 16.dp, 20.dp, 32.dp)
                setTextColor(Color.WHITE)
                textSize = 14f
            })
        }
    )

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) =
        ((holder.itemView as ScrollView).getChildAt(0) as AppCompatTextView).setText(texts[position])
}
