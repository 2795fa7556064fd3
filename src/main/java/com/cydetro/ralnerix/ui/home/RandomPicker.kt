/*
 * Builds a sheet of title, song text, shuffle and confirm buttons, added in that order because
 * init blocks and property initializers run top to bottom. Every assignment to selected rewrites
 * the song text through the observable delegate, so the shown text always matches the value. The
 * second init block must stay below tvSong: it makes the first draw, and the delegate's callback
 * needs tvSong to exist.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.children
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import views.dp
import views.dpF
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.roundBackground
import views.setMargins
import views.textView
import kotlin.properties.Delegates

/**
 * Offers one song drawn from RandomSong.samples; shuffle draws another, confirm hands the shown
 * song to onSelect.
 */
class RandomPicker(context: Context) : BaseSheetLayout(context) {
    /**
     * Defaults to a no-op.
     */
    var onSelect: (RandomSong) -> Unit = {}

    init {
        // Runs before tvSong is created, so the title is the first child.
        addTitle(R.string.random_picker_title)
    }

    private val tvSong = textView(MATCH_PARENT, WRAP_CONTENT) {
        setMargins(20.dp, 24.dp, 20.dp)
        gravity = Gravity.CENTER_HORIZONTAL
        setTextColor(Color.WHITE)
        textSize = 16f
    }

    /** The loading marker until the first draw below. */
    var selected: RandomSong by Delegates.observable(RandomSong.loading) { _, _, song ->
        tvSong.text = "${song.title}\n${song.artist}"
    }

    val tvShuffle = textView(MATCH_PARENT, 44.dp) {
        setMargins(30.dp, 24.dp, 30.dp)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setText(R.string.random_picker_shuffle)
        // Another draw never offers the song already shown.
        onClick { selected = RandomSong.samples.filter { it != selected }.random() }
    }

    val tvConfirm = textView(MATCH_PARENT, 44.dp) {
        setMargins(30.dp, 12.dp, 30.dp, 24.dp)
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setText(R.string.random_picker_confirm)
        roundBackground(22.dpF, Color.WHITE)
        onClick(PickerConfirmAction(this@RandomPicker))
    }

    init {
        // Replaces the loading marker with a draw from the full list, which must not be empty.
        selected = RandomSong.samples.random()
    }

    override fun onLifecycleReady() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        // Full width; the height is the sum of the four stacked children, capped by the parent.
        setMeasuredDimension(widthMeasureSpec, resolveSize(children.sumOf { it.measuredHeightWithMargins }, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutVertically()
}
