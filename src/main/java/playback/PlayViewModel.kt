package playback

import android.media.MediaPlayer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.separation.play.MultiTrackPlayer
import device.DeviceInfo
import entity.SeparationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppConstants
import java.io.File

/** The stems of one separation, played together by [player], and their export. */
class PlayViewModel : ViewModel() {
    val currentResult = MutableLiveData<SeparationResult?>()
    val isPlaying = MutableLiveData(false)
    val currentPosition = MutableLiveData(0)
    val player = MultiTrackPlayer(isPlaying, currentPosition)

    private val cacheDir get() = ContextProvider.appContext!!.cacheDir

    /** The server has the stems' URLs once the separation is done; the stored row is the fallback. */
    fun loadPlayback(id: String) {
        viewModelScope.launch {
            val result = NetworkCall.execute {
                ApiRepositoryHolder.api.getSeparationStatus(id, DeviceInfo.getImei(), true, AppConstants.KEY_FROM)
            }.data?.also { RalneRixDatabase.instance.separationDao().insert(it) }
                ?: RalneRixDatabase.instance.separationDao().search("%").firstOrNull { it.id == id }
            if (result != null) loadTracks(result)
        }
    }

    /** Downloads each stem once into the cache and prepares one player per stem. */
    suspend fun loadTracks(result: SeparationResult) {
        releasePlayers()
        val dir = File(cacheDir, "stems/${result.id}").apply { mkdirs() }
        for ((name, url) in result.tracks.orEmpty()) {
            val file = File(dir, name + "." + url.substringAfterLast('.', "wav").substringBefore('?'))
            val ok = file.exists() || runCatching {
                val body = ApiRepositoryHolder.api.downloadFile(url)
                withContext(Dispatchers.IO) { body.byteStream().use { i -> file.outputStream().use { i.copyTo(it) } } }
            }.isSuccess
            if (!ok) continue
            val mediaPlayer = MediaPlayer().apply {
                setDataSource(file.path)
                prepare()
                // At the end the state is paused, so one tap plays the stems again.
                setOnCompletionListener { if (player.players.none { it.player.isPlaying }) player.pauseAll() }
            }
            player.players.add(TrackPlayerEntry(name, file, mediaPlayer))
        }
        currentResult.value = result
        // The ticker publishes the position while playing; it is posted once per load.
        player.handler.removeCallbacks(player.progressUpdater)
        player.handler.post(player.progressUpdater)
    }

    fun bindLifecycle(owner: LifecycleOwner) = owner.lifecycle.addObserver(player)

    private fun exportDir() = File(cacheDir, "exports").apply { mkdirs() }

    private fun exportName(entry: TrackPlayerEntry, ext: String) =
        File(exportDir(), "${currentResult.value?.title.orEmpty().ifBlank { "stems" }}_${entry.name}.$ext".replace('/', '_'))

    /** MP3 files, encoded in parallel in [scope]. */
    suspend fun exportMp3Files(scope: CoroutineScope): List<File> =
        player.players.map { entry ->
            scope.async(Dispatchers.IO) { AudioExport.toMp3(entry.file, exportName(entry, "mp3")) }
        }.awaitAll().filterNotNull()

    /** M4A (AAC) files. */
    suspend fun exportM4aFiles(): List<File> = withContext(Dispatchers.IO) {
        player.players.mapNotNull { AudioExport.toM4a(it.file, exportName(it, "m4a")) }
    }

    private fun releasePlayers() {
        player.pauseAll()
        player.players.forEach { it.player.release() }
        player.players.clear()
    }

    override fun onCleared() {
        player.handler.removeCallbacks(player.progressUpdater)
        player.players.forEach { it.player.release() }
    }
}
