/*
 * Implements FrameSource with two preallocated byte-buffer frames that cycle through three states:
 * free, pending and rendering. claimFreeFrame moves a free frame to pending and returns its index.
 * recycleFrame moves it to rendering and queues its index for pollFreeIndex, and releaseFrame puts
 * it back in the free set. configure must run before getMediaFormat, because the format is
 * lateinit and reading it earlier throws. start and stop only flip the running flag.
 */
package codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.nio.ByteBuffer

class CodecFrameQueue(bufferSize: Int) : FrameSource {

    companion object {
        private const val FRAME_COUNT = 2
    }

    private lateinit var mediaFormat: MediaFormat
    private var surface: Surface? = null
    private var running = false
    private val freeFrames = LinkedHashSet<CodecFrame>()
    private val pendingFrames = LinkedHashMap<Int, CodecFrame>()
    private val freeIndices = mutableListOf<Int>()
    private val renderingFrames = LinkedHashMap<Int, CodecFrame>()

    init {
        repeat(FRAME_COUNT) { index ->
            freeFrames.add(
                CodecFrame(
                    index, ByteBuffer.allocate(bufferSize), MediaCodec.BufferInfo()
                )
            )
        }
    }

    override fun getMediaFormat() = mediaFormat

    override fun claimFreeFrame(): Int {
        // Returns -1 when both frames are pending or rendering, so callers must check the result
        // before using it as an index.
        val frame = freeFrames.firstOrNull()
        return if (frame != null) {
            freeFrames.remove(frame)
            val index = frame.i
            pendingFrames[index] = frame
            index
        } else {
            -1
        }
    }

    override fun getRenderingFrame(i: Int) = renderingFrames[i]

    override fun getPendingFrame(i: Int) = pendingFrames[i]

    override fun recycleFrame(frame: CodecFrame) {
        val index = frame.i
        pendingFrames.remove(index)
        // The index is queued for pollFreeIndex, oldest first, while the frame stays in
        // renderingFrames until releaseFrame.
        freeIndices.add(index)
        renderingFrames[index] = frame
    }

    override fun pollFreeIndex(): Int = if (freeIndices.isNotEmpty()) {
        freeIndices.removeAt(0)
    } else {
        -1
    }

    override fun configure(mediaFormat: MediaFormat, surface: Surface?) {
        this.mediaFormat = mediaFormat
        this.surface = surface
    }

    override fun releaseFrame(i: Int, render: Boolean) {
        this.surface?.let { surface ->
            if (render) {
                // Posts the locked canvas back without drawing on it.
                val canvas = surface.lockCanvas(null)
                surface.unlockCanvasAndPost(canvas)
            }
        }

        val frame = renderingFrames.remove(i)
        if (frame != null) {
            freeFrames.add(frame)
        }
    }

    override fun isRunning() = running

    override fun start() {
        running = true
    }

    override fun stop() {
        running = false
    }
}
