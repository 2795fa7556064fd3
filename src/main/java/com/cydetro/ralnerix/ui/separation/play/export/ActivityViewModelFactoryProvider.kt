/*
 * Returns the activity's default view-model factory on each call, typed loosely as Any?.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import androidx.activity.ComponentActivity

class ActivityViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> Any? {

    override fun invoke(): Any? {
        return activity.defaultViewModelProviderFactory
    }
}
