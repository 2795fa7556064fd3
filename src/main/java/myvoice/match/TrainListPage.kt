package myvoice.match

import androidx.lifecycle.LifecycleOwner

/** The page whose trained-voice list pull-to-refresh reloads (MyVoiceLayout). */
interface TrainListPage : LifecycleOwner {
    suspend fun reloadTrainList()
}
