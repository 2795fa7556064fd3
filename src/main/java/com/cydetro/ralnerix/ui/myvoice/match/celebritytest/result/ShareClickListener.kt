/*
 * Shares celebrity-test results as an image: on click it builds a new share card, then, in a
 * coroutine tied to the result layout, fills it with up to four closest artists and hands it to
 * shareBitmap. If there is no timbre or no artist list, nothing is shared.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import utils.launchWith
import android.view.View
import image.ImageBinder

class ShareClickListener(private val layout: CelebrityTestResultLayout) : (View) -> Unit {
    override fun invoke(v: View) {
        val context = layout.context
        val shareLayout = CelebrityTestShareCard(context)
        launchWith(layout) {
            val timbre = layout.viewModel.timbre.value ?: return@launchWith
            val topArtists = timbre.closestArtists?.take(4) ?: return@launchWith
            topArtists.forEach {
                // Artists without an avatar URL get no bitmap loaded.
                if (it.avatarUrl != null) {
                    it.avatarBitmap = ImageBinder.loadBitmap(layout.context, ArtistCoverView.coverSize, it.avatarUrl)
                }
            }
            shareLayout.setData(topArtists)
            layout.shareBitmap(shareLayout)
        }
    }
}
