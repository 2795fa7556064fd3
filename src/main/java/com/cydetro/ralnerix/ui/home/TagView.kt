/*
 * Styles a pill-shaped chip. On a tap, it hands the current tagItem and this view to
 * TagViewLoader, which runs in the activity's lifecycleScope. refreshState sets the selection,
 * text colour and background together from the item.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.main.MainViewModel
import com.cydetro.ralnerix.R
import kotlinx.coroutines.launch
import model.TagItem
import views.colorOf
import views.dp
import views.dpF
import views.onClick
import views.roundBackground

/** A style chip on the home page; a tap selects its tag and reloads the voices. */
class TagView(context: Context) : AppCompatTextView(context) {
    val viewModel: MainViewModel by (context as ComponentActivity).viewModels()
    var tagItem: TagItem? = null

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32))
        setPadding(dp(14), 0, dp(14), 0)
        gravity = Gravity.CENTER
        textSize = 13f
        onClick {
            // With no item bound yet, the tap is ignored.
            val item = tagItem ?: return@onClick
            (context as ComponentActivity).lifecycleScope.launch { TagViewLoader(this@TagView, item).load() }
        }
    }

    fun refreshState(item: TagItem) {
        isSelected = item.isSelected
        setTextColor(if (item.isSelected) Color.BLACK else Color.WHITE)
        // Unselected chips have no fill, only the 1dp stroke; selected ones are white with black
        // text.
        roundBackground(dpF(16), if (item.isSelected) Color.WHITE else null, dp(1), colorOf(R.color.home_tag_stroke))
    }
}
