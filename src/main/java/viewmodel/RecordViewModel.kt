package viewmodel

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import storage.RecordingStore
import java.io.File
import java.io.FileOutputStream

/**
 * The microphone recorder shared by the custom-voice record page and the voice-match tests:
 * startRecording() starts and stops, the file lands in RecordingStore.dir as raw PCM.
 */
open class RecordViewModel : ViewModel() {
    val recorder = PcmRecorder()
    val isRecording = MutableLiveData(false)
    /** Milliseconds recorded so far. */
    val recordDuration = MutableLiveData(0L)
    val duration: LiveData<Long> get() = recordDuration
    /** Set to true once the microphone permission is granted. */
    val recordRequest = MutableLiveData<Boolean?>()
    val permissionGranted get() = recordRequest
    val showDialog = MutableLiveData(false)
    val dismissDialog = MutableLiveData(false)
    /** True once a recording has been saved. */
    val recordFinished = MutableLiveData(false)

    fun startRecording() {
        if (isRecording.value == true) {
            showDialog.value = true
            recorder.stop()
            isRecording.value = false
            dismissDialog.value = true
            recordFinished.value = true
        } else {
            recordFinished.value = false
            val file = File(RecordingStore.dir, "record-${System.currentTimeMillis()}.pcm")
            recorder.start(file) { bytes -> recordDuration.postValue(bytes * 1000 / PcmRecorder.BYTES_PER_SECOND) }
            isRecording.value = true
        }
    }

    override fun onCleared() {
        recorder.release()
    }
}

/** 16 kHz mono 16-bit PCM, the format the file list reads back at 32,000 bytes a second. */
class PcmRecorder {
    companion object {
        const val SAMPLE_RATE = 16000
        const val BYTES_PER_SECOND = 32000L
    }

    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null
    @Volatile private var running = false

    @SuppressLint("MissingPermission")
    fun start(file: File, onBytes: (Long) -> Unit) {
        val size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            .coerceAtLeast(3200)
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size
        )
        audioRecord = record
        running = true
        record.startRecording()
        thread = Thread {
            val buffer = ByteArray(size)
            var total = 0L
            FileOutputStream(file).use { out ->
                while (running) {
                    val n = record.read(buffer, 0, buffer.size)
                    if (n <= 0) break
                    out.write(buffer, 0, n)
                    total += n
                    onBytes(total)
                }
            }
        }.apply { start() }
    }

    /** Stops and waits until the file is complete. */
    fun stop() {
        running = false
        thread?.join()
        thread = null
        audioRecord?.stop()
    }

    fun release() {
        stop()
        audioRecord?.release()
        audioRecord = null
    }
}
