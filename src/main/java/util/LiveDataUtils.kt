package util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

object LiveDataUtils {

    /**
     * Sets at once on the main thread; from any other thread the value is posted, since
     * setValue there would throw.
     */
    fun <T> update(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        liveData.value = value
    }

    fun <T> postValue(liveData: MutableLiveData<T>, value: T) {
        liveData.postValue(value)
    }
}

fun <T> MutableLiveData<T>.updateValue(value: T) = LiveDataUtils.update(this, value)
