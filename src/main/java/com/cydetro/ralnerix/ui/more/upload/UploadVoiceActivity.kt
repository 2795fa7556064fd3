/*
 * Hosts the voice upload screen: onCreate sets up routing, then shows an UploadVoiceLayout inside
 * a ScrollView. Two GetContent launchers, one for audio and one for images, report results through
 * UploadResultCallback tagged 0 and 1, and an activity-scoped view model is exposed publicly.
 */
package com.cydetro.ralnerix.ui.more.upload

import android.os.Bundle
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import core.Router
import uploads.UploadResultCallback
import uploads.UploadVoiceViewModel

public class UploadVoiceActivity() : ComponentActivity() {
    private val viewModelLazy: kotlin.Lazy<UploadVoiceViewModel> = viewModels<UploadVoiceViewModel>()

    /**
     * registerForActivityResult must be called before the activity starts, which is why both
     * launchers are created as property initializers.
     */
    public val audioPicker: ActivityResultLauncher<String> = registerForActivityResult(GetContent(), UploadResultCallback(this@UploadVoiceActivity, 0))

    public val imagePicker: ActivityResultLauncher<String> = registerForActivityResult(GetContent(), UploadResultCallback(this@UploadVoiceActivity, 1))

    public val viewModel: UploadVoiceViewModel
        get() = this.viewModelLazy.value

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.setup(this@UploadVoiceActivity)
        val view = ScrollView(this@UploadVoiceActivity)
        // ScrollView accepts only one direct child, so the whole layout is added as a single view.
        view.addView(UploadVoiceLayout(this@UploadVoiceActivity))
        this@UploadVoiceActivity.setContentView(view)
    }

    public companion object {
        public const val DEFAULT_VALUE: Int = 0
    }
}
