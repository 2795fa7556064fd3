/*
 * Full-screen view offering two audio sources: a link item that opens a bottom sheet holding
 * LinkInputLayout, and a file item that launches the system document picker through the hosting
 * SeparationGuideActivity. onMeasure measures every child with its margins. onLayout stacks the
 * children top to bottom, placing each from the bottom of the one above. Text content and styling
 * come from small function objects passed to the textView builder.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import files.AUDIO_MIME_TYPES
import views.screenHeight
import views.bindClick
import views.colorOf
import views.dp
import views.layoutChild
import views.placeViewAt
import views.setFontWeight
import views.textView
import views.updateMargins
import app.ui.builders.addImageView

class SelectSourceLayout(context: Context) : ViewGroup(context) {

    private val titleView = textView(
        width = LayoutParams.WRAP_CONTENT,
        height = 44.dp,
        block = TitleTextStyle
    )

    private val backButton = addImageView(2131230938)

    private val linkSourceItem = SourceItemView(context).apply {
        iconView.setImageResource(2131231042)
        titleView.setText(2131886404)
        subtitleView.setText(2131886405)
        this@SelectSourceLayout.addView(this)
        bindClick {
            // A new dialog and a new LinkInputLayout are built on every click; the callback lets
            // the input layout close the sheet that holds it.
            val bottomSheet = BottomSheetDialog(context)
            val linkInputView = LinkInputLayout(context).apply {
                dismissCallback = c@{
                    bottomSheet.dismiss()
                }
            }
            bottomSheet.setContentView(linkInputView)
            // The sheet opens expanded, skips the collapsed state and has a peek height of the
            // whole screen, so it shows at full height instead of stopping part way.
            bottomSheet.behavior.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                peekHeight = context.screenHeight
            }
            bottomSheet.show()
        }
    }

    private val fileSourceItem = SourceItemView(context).apply {
        iconView.setImageResource(2131231041)
        titleView.setText(2131886402)
        subtitleView.setText(2131886403)
        this@SelectSourceLayout.addView(this)
        bindClick {
            (context as SeparationGuideActivity).filePickerLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                type = "audio/*"
                putExtra(Intent.EXTRA_MIME_TYPES, AUDIO_MIME_TYPES)
            })
        }
    }

    private val noteView = textView(
        block = NoteTextStyle
    )

    private val footerView = textView(
        block = FooterTextStyle
    )

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        backButton.placeViewAt(0, 0)
        layoutChild(0, 0, Gravity.CENTER_HORIZONTAL, titleView)
        // Each item goes below the bottom of the view placed just before it, so these calls must
        // keep this order. With the 44 dp title at the top, the link item starts at 44 + 16 = 60
        // dp, the 16 dp being its top margin from SourceItemView.
        layoutChild(
            linkSourceItem.marginLeft,
            titleView.bottom + linkSourceItem.marginTop,
            Gravity.START,
            linkSourceItem
        )
        layoutChild(
            fileSourceItem.marginLeft,
            linkSourceItem.bottom + fileSourceItem.marginTop,
            Gravity.START,
            fileSourceItem
        )
        // The note and footer are centered horizontally; their 32 dp and 2 dp gaps come from the
        // top margins set in their styles.
        layoutChild(
            0,
            fileSourceItem.bottom + noteView.marginTop,
            Gravity.CENTER_HORIZONTAL,
            noteView
        )
        layoutChild(
            0,
            noteView.bottom + footerView.marginTop,
            Gravity.CENTER_HORIZONTAL,
            footerView
        )
    }

    override fun onMeasure(
        widthSpec: Int,
        heightSpec: Int
    ) {
        // measureChildWithMargins counts each child's MarginLayoutParams, so the 16 dp side
        // margins of the source items shrink the width they are offered.
        children.forEach {
            measureChildWithMargins(it, widthSpec, 0, heightSpec, 0)
        }
        setMeasuredDimension(widthSpec, heightSpec)
    }

    private object TitleTextStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.apply {
                setText(2131886401)
                setTextColor(Color.WHITE)
                textSize = 18f
                setFontWeight(600)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    private object FooterTextStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.updateMargins(top = 2.dp)
            view.setTextColor(view.colorOf(2131100505))
            view.textSize = 12f
            view.setText(2131886520)
        }
    }

    private object NoteTextStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.updateMargins(top = 32.dp)
            view.textSize = 12f
            view.setTextColor(Color.WHITE)
            view.setText(2131886519)
        }
    }

}
