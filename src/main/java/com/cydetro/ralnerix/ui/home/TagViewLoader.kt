package com.cydetro.ralnerix.ui.home

import model.TagItem

class TagViewLoader(private val view: TagView,private val tagItem:TagItem) {
    /**
     * Suspends until the view model update finishes; only the tag's name is passed on.
     */
    suspend fun load() {
        view.viewModel.updateTagData(tagItem.name)
    }
}
