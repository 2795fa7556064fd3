/*
 * Shares one SelectionState between the option views and the share button. The options observe it
 * to mark themselves selected, and the button's ShareExportedFiles reads it back when exporting.
 * The starting format is an index into AudioFormat.values(). The PlayViewModel comes from the
 * hosting activity, so the export uses the stems screen's players. Height is the stacked icon,
 * title, one option row and share button, plus a fixed 104dp.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import kotlinx.coroutines.launch
import playback.PlayViewModel
import views.dp
import views.imageView
import views.layoutChild
import views.onClick
import views.setMargins
import views.textView

/**
 * The format sheet: M4A or MP3 (starting at [position]), then the stems are exported in that
 * format and shared.
 */
class ExportFormatLayout(context: Context, position: Int) : BaseSheetLayout(context) {

    /** Index order is fixed: ExportSettingLayout passes 0 for M4A and 1 for MP3. */
    enum class AudioFormat { M4A, MP3 }

    /**
     * Only select can change the value, and since it assigns value, it must run on the main
     * thread.
     */
    class SelectionState(initial: AudioFormat) {
        private val format = MutableLiveData(initial)
        val liveData: LiveData<AudioFormat> get() = format
        fun select(value: AudioFormat) {
            format.value = value
        }
        fun selected(): AudioFormat? = format.value
    }

    /**
     * A position outside 0..1 throws here.
     */
    val selectionState = SelectionState(AudioFormat.values()[position])
    val playViewModel by (context as ComponentActivity).viewModels<PlayViewModel>()
    /**
     * Built on first use, when the share flow shows it.
     */
    val progressDialog by lazy(ExportFormatProviderFactory(context))

    private val iconView = imageView(block = ExportFormatIconInitializer)

    private val titleView = textView(height = 44.dp) {
        setText(R.string.export_audio)
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER
    }

    /**
     * Options follow enum order, so options[0] is M4A and options[1] is MP3; layout assumes
     * exactly these two.
     */
    private val options = AudioFormat.values().map { format ->
        textView(height = 44.dp, block = ExportFormatOptionView(format, this))
    }

    val shareButton = textView(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp) {
        setMargins(left = 20.dp, right = 20.dp, bottom = 30.dp)
        setText(R.string.export_share)
        setTextColor(Color.WHITE)
        textSize = 16f
        gravity = Gravity.CENTER
        setBackgroundColor(context.getColor(R.color.c_6457DF))
        onClick {
            // Each tap starts a separate export, and the MP3 export receives the launched
            // coroutine's scope.
            lifecycleScope.launch { ShareExportedFiles(this@ExportFormatLayout)(this) }
        }
    }

    init {
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(context.getColor(R.color.separation_sheet_bg))
    }

    override fun onLifecycleReady() {
        // Each observer tests the posted format against its own index, so only the matching option
        // is selected.
        options.forEachIndexed { i, option ->
            selectionState.liveData.observe(this, ExportFormatObserverWrapper { option.isSelected = it == AudioFormat.values()[i] })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Both options share a row, so only the first one's height counts.
        val height = iconView.measuredHeight + titleView.measuredHeight + options[0].measuredHeight + 104.dp + shareButton.measuredHeight
        // The width is kept from super's measure.
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChild(0, 4.dp, Gravity.CENTER_HORIZONTAL, iconView)
        layoutChild(0, iconView.bottom, Gravity.CENTER_HORIZONTAL, titleView)
        // The two options sit side by side, centred.
        layoutChild(-options[1].measuredWidth / 2 - 8.dp, titleView.bottom + 24.dp, Gravity.CENTER_HORIZONTAL, options[0])
        layoutChild(options[0].measuredWidth / 2 + 8.dp, titleView.bottom + 24.dp, Gravity.CENTER_HORIZONTAL, options[1])
        layoutChild(20.dp, options[0].bottom + 32.dp, Gravity.START, shareButton)
    }
}
