/*
 * On click, the layout's view model shares the video, with an OpenSeparationGuideAction as the
 * callback that receives the file.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.view.View

internal class ResultShareClickAction(private val layout: GenerationResultLayout, private val context: Context) : (View) -> Unit {

    override fun invoke(v: View) {
        // 分享
        layout.viewModelOf().shareVideo(context, OpenSeparationGuideAction(context))
    }

}
