/*
 * Hands out the activity's view-model store on each call, typed as Any?.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import androidx.activity.ComponentActivity

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> Any? {

    override fun invoke(): Any? {
        return activity.viewModelStore
    }
}
