/*
 * Makes export copies of a stem file. toM4a copies an .m4a source as it is. Any other source goes
 * through transcodeToAac, which decodes the first audio track with MediaExtractor and a decoder,
 * re-encodes the PCM to AAC-LC and writes it to an MP4 file through MediaMuxer, all in one polling
 * loop. toMp3 only copies sources that are MP3 already. Each method returns the target file, or
 * null when it produces nothing.
 */
package playback

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File

/**
 * Writes a stem in an export format: a stem already in that format is copied; others are
 * re-encoded where the platform has an encoder (AAC in MP4 for M4A). Null when that fails.
 */
object AudioExport {

    /**
     * Any exception thrown while copying or transcoding, such as a source with no audio track or a
     * codec error, becomes null through runCatching.
     */
    fun toM4a(source: File, target: File): File? = runCatching {
        // The lambda is inline, so this return leaves toM4a itself and hands back the copied
        // target. The extension test ignores case.
        if (source.extension.equals("m4a", true)) return source.copyTo(target, overwrite = true)
        transcodeToAac(source, target)
        target
    }.getOrNull()

    /** The platform has no MP3 encoder, so only stems that are MP3 already can be exported. */
    fun toMp3(source: File, target: File): File? =
        if (source.extension.equals("mp3", true)) source.copyTo(target, overwrite = true) else null

    /**
     * Steps must run in this order: configure both codecs, start them, then loop until the encoder
     * signals end of stream. The muxer is started only inside the loop.
     */
    private fun transcodeToAac(source: File, target: File) {
        val extractor = MediaExtractor().apply { setDataSource(source.path) }
        // first throws when no track has an "audio/" MIME type, and toM4a turns that into null.
        val track = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        extractor.selectTrack(track)
        val inFormat = extractor.getTrackFormat(track)
        val rate = inFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = inFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // The decoder is picked by the source track's own MIME type and configured with its
        // format, so any format the platform can decode is accepted.
        val decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(inFormat, null, null, 0)
        // The output keeps the source's sample rate and channel count; only the codec changes, to
        // AAC-LC at 128,000 bit/s.
        val outFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
        }
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val muxer = MediaMuxer(target.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        decoder.start()
        encoder.start()
        val info = MediaCodec.BufferInfo()
        // Stays -1 until the encoder reports its output format. Samples that arrive earlier are
        // not written.
        var muxTrack = -1
        var inputDone = false
        var decodeDone = false
        var encodeDone = false
        // Each pass feeds at most one compressed sample to the decoder, moves at most one decoded
        // buffer into the encoder and drains at most one encoder output.
        while (!encodeDone) {
            if (!inputDone) {
                // The wait is TIMEOUT microseconds; a negative index means no buffer is free yet,
                // and the pass goes on.
                val i = decoder.dequeueInputBuffer(TIMEOUT)
                if (i >= 0) {
                    val size = extractor.readSampleData(decoder.getInputBuffer(i)!!, 0)
                    // A negative size means the extractor has no samples left. An empty buffer
                    // flagged end of stream tells the decoder to finish.
                    if (size < 0) {
                        decoder.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(i, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            if (!decodeDone) {
                val o = decoder.dequeueOutputBuffer(info, TIMEOUT)
                if (o >= 0) {
                    // Decoded PCM goes straight into the encoder with its timestamp.
                    val pcm = decoder.getOutputBuffer(o)!!
                    // A timeout of -1 blocks until an encoder input buffer is free, so decoded
                    // audio is never dropped.
                    val e = encoder.dequeueInputBuffer(-1)
                    // The decoder's end-of-stream flag is passed on with the same buffer, so the
                    // encoder finishes right after the last PCM.
                    val eos = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.getInputBuffer(e)!!.put(pcm)
                    encoder.queueInputBuffer(e, 0, info.size, info.presentationTimeUs, if (eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    decoder.releaseOutputBuffer(o, false)
                    decodeDone = eos
                }
            }
            // The same info object is reused, so from here on it describes the encoder's output,
            // not the decoder's.
            val o = encoder.dequeueOutputBuffer(info, TIMEOUT)
            // The encoder reports its output format before any encoded data. The muxer needs the
            // track added before start(), and start() before any write.
            if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxTrack = muxer.addTrack(encoder.outputFormat)
                muxer.start()
            } else if (o >= 0) {
                // Empty buffers are skipped, and so are codec-config buffers, since the muxer
                // already gets that data from the track format.
                if (info.size > 0 && muxTrack >= 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    muxer.writeSampleData(muxTrack, encoder.getOutputBuffer(o)!!, info)
                }
                // The loop ends only when the encoder itself emits end of stream, after every
                // sample has been drained.
                encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                encoder.releaseOutputBuffer(o, false)
            }
        }
        // Each release runs in its own runCatching, so an exception in one still lets the later
        // ones run.
        listOf({ decoder.release() }, { encoder.release() }, { muxer.stop(); muxer.release() }, { extractor.release() })
            .forEach { runCatching(it) }
    }

    /**
     * 10,000 µs, so each non-blocking dequeue waits at most 10 ms.
     */
    private const val TIMEOUT = 10_000L
}
