package utils

import android.util.Log
import app.ui.builders.LoadingDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object LaunchHelper {

    // Cancelled with the ViewModel.
    fun launch(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): Job =
        viewModel.viewModelScope.launch(block = block)

    // Cancelled when the owner is destroyed.
    fun launch(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        owner.lifecycleScope.launch(block = block)

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)

    fun launchOnLifecycle(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        launch(owner, block)

    /**
     * Request parameters leave out values that are not known.
     */
    fun putIfNotNull(map: MutableMap<String, in String>, key: String, value: String?) {
        if (value != null) map[key] = value
    }
}

fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit): Job = LaunchHelper.launch(this, block)

/**
 * A failure of the block is logged instead of reaching the scope, which would cancel it.
 */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("launchSafely", e)
    }
}

/**
 * A view not yet attached to a lifecycle owner has no scope to run in, so nothing is started.
 */
fun launchWith(owner: LifecycleOwner?, block: suspend CoroutineScope.() -> Unit): Job? =
    owner?.let { LaunchHelper.launch(it, block) }

/**
 * Shows the dialog while the block runs; it is dismissed however the block ends.
 */
fun CoroutineScope.launchWithDialog(dialog: LoadingDialog, block: suspend CoroutineScope.() -> Unit): Job = launch {
    dialog.show()
    try {
        block()
    } finally {
        dialog.dismiss()
    }
}
