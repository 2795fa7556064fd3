/*
 * Builds the last wizard page from StepLayout's helpers: a round avatar that opens a picker on
 * tap, a name field, and a submit button. The name field reads modelName from the activity's view
 * model once at construction and writes it back after every edit, so the view model holds whatever
 * is typed. Submit checks assetBalance before anything else and either opens the purchase page or
 * starts the upload.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import androidx.core.widget.addTextChangedListener
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.purchase.PurchaseActivity
import views.dp
import views.dpF
import views.editText
import views.imageView
import views.onClick
import views.roundBackground
import views.setMargins

/** The last page: the voice's name and avatar, then the training upload. */
class EditVoiceLayout(context: Context) : StepLayout(context) {

    private val avatarView: ImageView

    init {
        title(R.string.custom_edit_title)
        avatarView = imageView(96.dp, 96.dp) {
            setMargins(20.dp, 16.dp)
            scaleType = ImageView.ScaleType.CENTER_CROP
            roundBackground(48.dpF, Color.DKGRAY)
            // The listener is given the context only, not this layout.
            onClick(LaunchPickerClickListener(context))
        }
        editText {
            setMargins(20.dp, 16.dp, 20.dp)
            setTextColor(Color.WHITE)
            setHint(R.string.custom_name_hint)
            setText(activity.viewModel.modelName)
            addTextChangedListener { activity.viewModel.modelName = it.toString() }
        }
        button(R.string.custom_submit) {
            // With no training left, the purchase page sells one before anything is sent.
            if (activity.viewModel.assetBalance <= 0) {
                activity.purchaseLauncher.launch(Intent(context, PurchaseActivity::class.java))
            } else {
                activity.startUpload(true)
            }
        }
        // A null avatarUri leaves the dark round placeholder in place.
        activity.viewModel.avatarUri?.let { showAvatar(it) }
    }

    /**
     * Replaces whatever the avatar shows; the center crop and round background set in init still
     * apply.
     */
    fun showAvatar(uri: Uri) = avatarView.setImageURI(uri)
}
