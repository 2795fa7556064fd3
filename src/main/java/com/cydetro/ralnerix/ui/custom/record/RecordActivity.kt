/*
 * Shows the recording screen and owns the activity-scoped RecordViewModel. The back callback reads
 * `recordDuration` to choose between finishing and showing a LeaveLayout sheet. The recorder is
 * released when the activity is destroyed. The permission launcher either sets `recordRequest` to
 * true or shows a toast.
 */
package com.cydetro.ralnerix.ui.custom.record

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import app.ui.builders.showSheetDefault
import androidx.activity.result.contract.ActivityResultContracts
import com.cydetro.ralnerix.ui.custom.LeaveLayout
import com.cydetro.common.addOnDestroy
import com.cydetro.common.ToastUtils
import com.cydetro.ralnerix.R
import viewmodel.RecordViewModel

class RecordActivity : ComponentActivity() {

    /**
     * Scoped to this activity, so views that call `viewModels` on it, such as AudioBar, get this
     * same instance.
     */
    private val viewModelLazy = viewModels<RecordViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecordingLayout(this))
        // Registered with this activity as owner and enabled from the start, so it replaces the
        // default back behaviour while the activity is alive.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                val duration = viewModelLazy.value.recordDuration.value ?: 0L

                // Nothing recorded yet: leave directly, otherwise ask before discarding.
                if (duration <= 0L) {
                    finish()
                } else {
                    LeaveLayout(context = this@RecordActivity).showSheetDefault()
                }
            }
        })
        // Frees the view model's recorder when the activity is destroyed.
        addOnDestroy { viewModelLazy.value.recorder.release() }
    }

    /**
     * As a property initializer, the registration runs during construction, before the activity
     * starts, which registerForActivityResult requires.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // The record page starts recording once recordRequest turns true.
        if (granted) viewModelLazy.value.recordRequest.value = true
        else ToastUtils.show(R.string.microphone_permission_required)
    }
}
