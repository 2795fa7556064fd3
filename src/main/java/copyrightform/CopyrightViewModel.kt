package copyrightform

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import com.cydetro.common.BaseModel
import kotlinx.coroutines.launch

/** The copyright complaint: the four field values by position (name, time, e-mail, link) and the reply. */
class CopyrightViewModel : ViewModel() {
    val inputs = Array(4) { "" }
    val fieldValues get() = inputs
    val result = MutableLiveData<BaseModel<Any>?>()

    fun submit() {
        // Code -2 while the request runs, which the page shows as its loading dialog.
        result.value = BaseModel.loading()
        viewModelScope.launch {
            result.value = NetworkCall.execute {
                ApiRepositoryHolder.api.submitCopyrightFeedback(inputs[0], inputs[1], inputs[2], inputs[3])
            }
        }
    }
}
