package network

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.NetworkCall
import com.cydetro.common.BaseModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a server call in the view model's scope: result first holds loading(), then the reply.
 */
fun <T> viewModelRequest(
    viewModel: ViewModel,
    result: MutableLiveData<BaseModel<T>>,
    block: suspend () -> BaseModel<T>
): Job = viewModel.viewModelScope.launch {
    result.value = BaseModel.loading()
    result.value = NetworkCall(block)
}
