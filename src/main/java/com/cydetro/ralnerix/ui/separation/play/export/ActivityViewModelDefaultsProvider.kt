/*
 * Supplies view-model creation extras scoped to an activity, preferring a caller-supplied
 * producer.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelDefaultsProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // With no producer, the activity's default extras are returned instead.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
