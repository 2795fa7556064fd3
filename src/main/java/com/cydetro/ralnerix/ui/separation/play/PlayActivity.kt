/*
 * Opens the playback screen, reusing the view model's current result when its id matches the
 * intent's "id" extra and otherwise loading by that id.
 */
package com.cydetro.ralnerix.ui.separation.play

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.viewModels

import utils.LaunchHelper

import core.Router

import playback.PlayViewModel

class PlayActivity() : ComponentActivity() {

    private val viewModel: PlayViewModel by viewModels()

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        Router.attach(this)

        val layout = PlayLayout(this)

        val id = intent.getStringExtra("id")

        val result = viewModel.currentResult.value
        // A null id skips both branches, so nothing is loaded.
        if (result != null && result.id == id) {
            LaunchHelper.launchOnLifecycle(this) {
                // Loading here runs through LaunchHelper tied to this activity's lifecycle,
                // whereas loadPlayback is called directly.
                viewModel.loadTracks(result)
            }
        } else {
            if (id != null) {
                viewModel.loadPlayback(id)
            }
        }

        viewModel.bindLifecycle(this)

        setContentView(layout)
    }
}
