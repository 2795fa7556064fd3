/*
 * Lays out one grid cell by hand: a square cover as wide as the cell minus its padding, a badge
 * centred near the cover's bottom, a small mark at its top-right corner, and a one-line title
 * below. showCover and bindDetails bind separately: the first sets the title and image and hides
 * the badge, the second sets the selection state. A tap acts on coverItem as set at that moment.
 * The create tile opens CustomVoiceActivity through MainActivity's launcher, and any other item
 * goes to the shared MainViewModel. A long press opens the delete sheet with the current item.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.main.MainViewModel
import app.ui.builders.showSheetDefault
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.custom.CustomVoiceActivity
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.ralnerix.ui.myvoice.DeleteConfirmLayout
import image.loadImage
import kotlinx.coroutines.launch
import model.CoverItem
import views.colorOf
import views.dp
import views.dpF
import views.imageView
import views.measuredHeightWithMargins
import views.onClick
import views.place
import views.roundBackground
import views.setMargins
import views.textView
import views.view

/**
 * One voice of the cover grids (home and My Voice): a square cover with the name below. A tap
 * picks the voice; the leading "create" tile opens the custom-voice page instead.
 */
class CoverView(context: Context) : ViewGroup(context) {
    /**
     * Activity-scoped, so every CoverView and the activity share one MainViewModel; the context
     * must be a ComponentActivity.
     */
    private val viewModel: MainViewModel by (context as ComponentActivity).viewModels()
    var coverItem: CoverItem? = null

    val coverImage = imageView(-1, -1) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        clipToOutline = true
    }
    val badgeText = textView {
        textSize = 11f
        setPadding(dp(6), dp(2), dp(6), dp(2))
        roundBackground(dpF(8), Color.parseColor("#99000000"))
    }
    /** The mark of the picked voice. */
    val accessoryView = view(dp(16), dp(16)) {
        roundBackground(dpF(8), colorOf(R.color.home_selected), dp(2), Color.WHITE)
    }
    val titleText = textView(-1, -2) {
        setMargins(top = dp(6))
        textSize = 12f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        setPadding(dp(6), dp(6), dp(6), dp(6))
        onClick { coverItem?.let { open(it) } }
        // Only rows of trained voices are long-clickable (CoverAdapter): the delete sheet.
        setOnLongClickListener {
            // callback receives the bound item; a null coverItem passes null.
            DeleteConfirmLayout(context).apply { callback = coverItem }.showSheetDefault(true)
            true
        }
    }

    private fun open(item: CoverItem) {
        // Compared by equality against the shared myVoice entry.
        if (item == CoverItem.myVoice) {
            // Its result comes back to MainActivity, which checks the user in.
            (context as MainActivity).pickAudioLauncher.launch(Intent(context, CustomVoiceActivity::class.java))
        } else {
            (context as ComponentActivity).lifecycleScope.launch { viewModel.updateCoverData(item.id, false) }
        }
    }

    fun showCover(item: CoverItem) {
        titleText.text = item.displayName()
        coverImage.loadImage(item.avatar())
        // Clears any foreground left from an item shown earlier in this view.
        coverImage.foreground = null
        badgeText.visibility = View.GONE
    }

    fun bindDetails(item: CoverItem) {
        isSelected = item.isSelected
        accessoryView.visibility = if (item.isSelected) View.VISIBLE else View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // E.g. a cell 120 wide with 6 padding on each side gives a cover 108 square.
        val side = width - paddingLeft - paddingRight
        val exactly = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY)
        coverImage.measure(exactly, exactly)
        // The badge and mark get an EXACTLY spec of the square's side, but measureChild builds
        // their specs from their own layout params. So the mark keeps its fixed 16dp, and the
        // badge wraps its text up to the side.
        measureChild(badgeText, exactly, exactly)
        measureChild(accessoryView, exactly, exactly)
        measureChildWithMargins(titleText, widthMeasureSpec, paddingLeft + paddingRight, heightMeasureSpec, 0)
        // The height ignores the parent's height spec: padding, plus the square, plus the title
        // with its margin, plus padding. E.g. 6 + 108 + 22 + 6 = 142.
        setMeasuredDimension(width, paddingTop + side + titleText.measuredHeightWithMargins + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        coverImage.place(paddingLeft, paddingTop)
        // Centred across the cover horizontally, with its bottom 6dp above the cover's bottom.
        badgeText.place(coverImage.left + (coverImage.measuredWidth - badgeText.measuredWidth) / 2, coverImage.bottom - badgeText.measuredHeight - dp(6))
        // Set 4dp in from the cover's top-right corner.
        accessoryView.place(coverImage.right - accessoryView.measuredWidth - dp(4), coverImage.top + dp(4))
        titleText.place(paddingLeft, coverImage.bottom + dp(6))
    }
}
