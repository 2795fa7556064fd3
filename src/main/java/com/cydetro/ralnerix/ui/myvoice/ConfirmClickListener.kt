/*
 * Click handler for a delete confirmation: in the layout's coroutine scope it removes the train
 * model, clears the loading flag, then dismisses the layout.
 */
package com.cydetro.ralnerix.ui.myvoice

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import util.updateValue

class ConfirmClickListener(val layout: DeleteConfirmLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        layout.lifecycleScope.launch {
            DeleteConfirmLayout.viewModelOf(layout).removeTrainModel(layout.callback)
            DeleteConfirmLayout.viewModelOf(layout).isLoading.updateValue(false)
            layout.dismiss()
        }
    }
}
