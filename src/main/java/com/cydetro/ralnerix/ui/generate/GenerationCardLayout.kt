/*
 * Builds a horizontal card from plain LinearLayouts: a 48dp avatar, then a column of song title,
 * voice name and status that takes the rest of the width. Setting record rebinds all four views;
 * setting null leaves what was last shown. A tap opens the result only for a succeeded record, so
 * a card still running ignores taps.
 */
package com.cydetro.ralnerix.ui.generate

import adapters.showGenerationResult
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.GenerationRecord
import image.loadImage
import views.colorOf
import views.dp
import views.dpF
import views.onClick
import views.roundBackground

/** The latest generation on the home page: voice, song and time left; a finished one opens its result. */
class GenerationCardLayout(context: Context) : LinearLayout(context) {
    private val avatar = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * maxLines = 1 keeps a long song title from making the card taller.
     */
    private val titleText = TextView(context).apply { setTextColor(Color.WHITE); textSize = 14f; maxLines = 1 }
    private val subtitleText = TextView(context).apply { setTextColor(colorOf(R.color.generation_muted)); textSize = 12f }
    private val statusText = TextView(context).apply { setTextColor(colorOf(R.color.generation_muted)); textSize = 12f }

    var record: GenerationRecord? = null
        set(value) {
            field = value
            value?.let { bind(it) }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(12), dp(12), dp(12), dp(12))
        roundBackground(dpF(12), colorOf(R.color.home_card))
        addView(avatar, LayoutParams(dp(48), dp(48)))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleText)
            addView(subtitleText)
            addView(statusText)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(12) })
        // Reads record at tap time, so the record checked is the one set most recently.
        onClick { record?.takeIf { it.isSucceeded() }?.let { showGenerationResult(it) } }
    }

    private fun bind(record: GenerationRecord) {
        avatar.loadImage(record.modelAvatar)
        titleText.text = record.srcTitle
        subtitleText.text = record.modelName
        // Only a generating or queued record shows the minutes left; any other state, such as a
        // finished one, blanks the line.
        statusText.text = if (record.isGeneratingOrQueued()) context.getString(R.string.generate_status_age, record.getRemainingMinutes()) else ""
    }
}
