/*
 * Binds the selectable separation modes into ModeItemView rows. Each view is created once with
 * modeIndex attached, and each bind fills in the title, the subtitle, the selection and the reward
 * icon for that position.
 */
package app.separation.viewmodel

import model.SeparationState
import common.CoverViewHolder
import views.getString
import app.billing.SeparationSettings
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.separation.select.ModeItemView

/**
 * One row per SeparationState.modes entry, and every item view shares modeIndex as its selection
 * LiveData.
 */
class ModeListAdapter(val modeIndex: MutableLiveData<Int>): RecyclerView.Adapter<CoverViewHolder>() {
    val modes = SeparationState.modes
    override fun getItemCount(): Int {
        return modes.size
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        // A holder whose view is not a ModeItemView is left unbound.
        if (holder.itemView is ModeItemView) {
            val itemView = holder.itemView as ModeItemView
            val mode = modes[position]
            itemView.run {
                // The row's value is its position, so selection compares indexes and not mode
                // objects.
                selectedValue = position
                state = mode

                // The title joins the names of the mode's tracks with the default ", " separator,
                // and the subtitle formats the track count.
                titleView.text = mode.tracks.joinToString { getString(it.nameRes) }
                subtitleView.text = context.getString(R.string.single_separation, mode.tracks.size)
                // A null LiveData or value becomes -1, which matches no row. A value of 2 selects
                // only the third row.
                isSelected = (liveData?.value ?: -1) == position
                // The reward icon appears only when the mode has a reward and the user is not
                // premium. In every other case it is removed from layout.
                iconView.visibility = if (mode.hasReward && !SeparationSettings.isPremiumUser()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val context = parent.context
        val modeItemView = ModeItemView(context)
        modeItemView.setLiveData(modeIndex)
        return CoverViewHolder(modeItemView)
    }
}
