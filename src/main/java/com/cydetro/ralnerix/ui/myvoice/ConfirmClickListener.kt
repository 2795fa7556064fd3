package com.cydetro.ralnerix.ui.myvoice

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import util.updateValue

class ConfirmClickListener(val view: DeleteConfirmLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        // Loading is cleared and the dialog dismissed only after removal returns. If removal
        // throws, neither happens.
        this.view.lifecycleScope.launch {
            DeleteConfirmLayout.viewModelOf(this@ConfirmClickListener.view).removeTrainModel(this@ConfirmClickListener.view.callback)
            DeleteConfirmLayout.viewModelOf(this@ConfirmClickListener.view).isLoading.updateValue(false)
            this@ConfirmClickListener.view.dismiss()
        }
    }
}
