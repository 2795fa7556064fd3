package com.cydetro.ralnerix.ui.generate

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.builders.showSheetDefault
import generate.result.ResultCallback
import generate.result.queryRecordCoroutine
import kotlinx.coroutines.launch

/**
 * The result of one generation, opened with its id in EXTRA_GENERATION_ID. Pages it starts
 * report back through ResultCallback.
 */
class GenerationResultActivity : ComponentActivity() {
    val viewModel: VideoCoverViewModel by viewModels()

    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), ResultCallback<Boolean>(this, 0)
    )

    val separationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ResultCallback<ActivityResult>(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(GenerationResultLayout(this))
        val id = intent.getStringExtra(EXTRA_GENERATION_ID).orEmpty()
        lifecycleScope.launch { queryRecordCoroutine(id, viewModel) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Leaving before the video is saved asks first.
                if (viewModel.isSaving) finish() else CloseConfirmLayout(this@GenerationResultActivity).showSheetDefault()
            }
        })
    }

    companion object {
        const val EXTRA_GENERATION_ID = "generation_id"

        /** A page opened from here that ends with RESULT_OK ends this one too, passing it on. */
        fun handleActivityResult(activity: GenerationResultActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
