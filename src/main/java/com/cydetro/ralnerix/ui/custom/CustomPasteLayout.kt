/*
 * The links page of the custom-voice flow. It shows the view model's YouTube link list and moves
 * to the edit step only when at least one link is filled in.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import app.ui.edit.CustomVoiceStep
import app.ui.edit.LinkListAdapter
import com.cydetro.ralnerix.R
import views.recyclerView

/** The links page: up to three YouTube links, then on to the edit page. */
class CustomPasteLayout(context: Context) : StepLayout(context) {
    init {
        title(R.string.custom_paste_links)
        val adapter = LinkListAdapter(activity.viewModel)
        // The list is taken once, as it stands when the page is built.
        adapter.submitList(activity.viewModel.youtubeLinks.value)
        recyclerView { this.adapter = adapter }
        button(R.string.custom_next) {
            // Blank entries don't count; if none is filled, the tap does nothing.
            if (activity.viewModel.youtubeLinks.value.orEmpty().any { it.link.isNotBlank() }) {
                activity.viewModel.youtubeMode = true
                activity.viewModel.guideState.value = CustomVoiceStep.EDIT
            }
        }
    }
}
