/*
 * Activity that leads from choosing an audio source to choosing a mode. Without a KEY_PATH extra
 * it shows SelectSourceLayout. With that extra, or once the file picker returns a Uri, it stores
 * stage 1 and the Uri in the SeparationViewModel and shows SelectModeLayout, whose dismissal
 * finishes the activity.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.separation.viewmodel.SeparationViewModel
import java.io.File

class SeparationGuideActivity : ComponentActivity() {

    private val viewModel by viewModels<SeparationViewModel>()

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity starts; public so SelectSourceLayout can launch it.
     */
    val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) c@{ result ->
        val uri = result.data?.data ?: return@c
        viewModel.apply {
            stage = 1
            fileUri = uri
        }
        val selectModeView = SelectModeLayout(this).apply {
            dismissCallback = {
                finish()
            }
        }
        setContentView(selectModeView)
    }

    /** The mode screen, once the source (file or link) is chosen; closing it ends the activity. */
    fun showSelectMode() {
        setContentView(SelectModeLayout(this).apply { dismissCallback = { finish() } })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filePath = intent.getStringExtra(KEY_PATH)
        // A given path skips the source screen and becomes a file Uri, handled the same way as a
        // picked document.
        if (filePath == null) {
            setContentView(SelectSourceLayout(this))
        } else {
            viewModel.apply {
                stage = 1
                fileUri = Uri.fromFile(File(filePath))
            }
            setContentView(SelectModeLayout(this).apply {
                dismissCallback = {
                    finish()
                }
            })
        }
    }

    companion object {

        const val KEY_PATH = "file_path"

    }

}
