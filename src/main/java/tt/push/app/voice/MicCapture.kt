/*
 * Captures 16 kHz mono 16-bit microphone audio and hands it, as 640-byte frames, to a callback on
 * a separate capture thread. start creates the AudioRecord, attaches the echo canceler and noise
 * suppressor when the platform offers them, starts recording and launches the thread with the
 * current generation number. Every start, stop, failed start and loop exit advances that shared
 * generation, so a loop from an older session sees the mismatch and exits without delivering
 * frames or releasing a newer recorder. start, stop and finishGeneration lock this instance, and
 * the loop takes the same lock before it publishes a level and delivers a frame.
 */
package tt.push.app.voice

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import app.compat.util.ListUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Microphone capture for PTT: 640-byte frames (20 ms at 16 kHz), with platform echo cancellation
 *  and noise suppression when available. */
class MicCapture {

    /**
     * The recorder this instance owns; finishGeneration compares it by identity, so a stale loop
     * cannot tear down a newer session's recorder.
     */
    private var record: AudioRecord? = null
    private var aec: AcousticEchoCanceler? = null
    private var ns: NoiseSuppressor? = null
    /**
     * True from a successful start until stop, a failed start or the end of the loop.
     */
    private val running = AtomicBoolean(false)

    /** Start capture, streaming frames to the listener on the capture thread. */
    @SuppressLint("MissingPermission")
    @Synchronized
    fun start(onFrame: (ByteArray) -> Unit) {
        // A start while already running does nothing, and the new onFrame listener is ignored.
        if (!running.compareAndSet(false, true)) return
        val gen = nextGeneration()
        try {
            val minBuf = AudioRecord.getMinBufferSize(
                16_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            val recorder = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION, 16_000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuf, 5_120),
            )
            record = recorder
            if (AcousticEchoCanceler.isAvailable()) aec = AcousticEchoCanceler.create(recorder.audioSessionId)
            if (NoiseSuppressor.isAvailable()) ns = NoiseSuppressor.create(recorder.audioSessionId)
            recorder.startRecording()
            ListUtils.startThread("pushtt-mic", {
                SupplierTask(this, gen, recorder, functions.ValueCallback { onFrame(it as ByteArray); Unit }).invoke()
            }, 7)
        } catch (error: Exception) {
            running.set(false)
            nextGeneration()
            AudioLevel.INSTANCE.resetTx()
            releaseOwnedRecorder()
            throw error
        }
    }

    @Synchronized
    fun stop() {
        // Returns only when capture is neither running nor holding a recorder, so a repeated stop
        // is a no-op.
        if (!running.getAndSet(false) && record == null) return
        // Advancing the generation fails the loop's checks; its later finishGeneration then sees
        // the mismatch and returns without touching state.
        nextGeneration()
        AudioLevel.INSTANCE.resetTx()
        releaseOwnedRecorder()
    }

    private fun finishGeneration(generation: Int, recorder: AudioRecord) {
        synchronized(this) {
            // Only the loop whose generation is still current and whose recorder is still owned
            // tears down, so a loop outliving a stop and a restart leaves the new session alone.
            if (generation != this.generation.get() || record !== recorder) return
            running.set(false)
            nextGeneration()
            AudioLevel.INSTANCE.resetTx()
            releaseOwnedRecorder()
        }
    }

    /**
     * Fields are cleared before the releases, and each release swallows its own exception so one
     * failure does not skip the rest; the effects are released before the recorder.
     */
    private fun releaseOwnedRecorder() {
        val toRelease = this.aec
        aec = null
        val noise = ns
        ns = null
        val recorder = record
        record = null
        toRelease?.let { ignoreAudioException { it.release() } }
        noise?.let { ignoreAudioException { it.release() } }
        recorder?.let {
            ignoreAudioException { it.stop() }
            ignoreAudioException { it.release() }
        }
    }

    /** Advances the generation, wrapping from Int.MAX_VALUE back to 1. */
    private fun nextGeneration(): Int =
        generation.updateAndGet(IntMapperTask(0))

    private inline fun ignoreAudioException(action: () -> Unit) {
        try { action() } catch (_: Exception) {}
    }

    private val generation = AtomicInteger(0)

    companion object {
        /** The generation after [current], wrapping from Int.MAX_VALUE back to 1. */
        @JvmStatic fun nextGenerationValue(current: Int): Int = if (current == Int.MAX_VALUE) 1 else current + 1

        /** The capture thread's body (SupplierTask, kind 0): reads 640-byte frames from [recorder] while
         *  generation [gen] is current and hands each to [callback]. */
        @JvmStatic fun runCaptureLoop(capture: MicCapture, gen: Int, recorder: AudioRecord, callback: functions.ValueCallback): Any = with(capture) {
            val onFrame: (ByteArray) -> Unit = { callback.invoke(it) }
            val buf = ByteArray(640)
            val envelope = Envelope()
            try {
                while (running.get() && gen == generation.get()) {
                    var read = 0
                    // Fills the frame across partial reads; for example, a read of 400 bytes
                    // followed by one of 240 completes 640.
                    while (read < buf.size && running.get() && gen == generation.get()) {
                        val n = try {
                            recorder.read(buf, read, buf.size - read)
                        } catch (_: Exception) {
                            break
                        }
                        // A negative count is an AudioRecord error code and ends this frame.
                        if (n < 0 || gen != generation.get()) break
                        // A read rejected by captureReadAccepted is not counted, and the same
                        // space is read again.
                        if (!captureReadAccepted(gen, generation.get(), n)) continue
                        read += n
                    }
                    if (read == buf.size) {
                        // buf is overwritten by the next read, so the callback gets its own copy.
                        val frame = buf.copyOf()
                        val level = envelope.push(frameLevel(buf))
                        // Acceptance, level publication and delivery are ordered against
                        // stop() and start() by this monitor.
                        val accepted = synchronized(this) {
                            // Rechecks under the lock, so once stop() returns no further level is
                            // published and no further frame is delivered.
                            if (!captureReadAccepted(gen, generation.get(), frame.size)) {
                                false
                            } else {
                                AudioLevel.INSTANCE.publishTx(level)
                                onFrame(frame)
                                true
                            }
                        }
                        if (!accepted) break
                    } else {
                        // A short frame is dropped rather than delivered.
                        break // stopped mid-frame
                    }
                }
            } finally {
                // Runs even when the callback throws, so the recorder is still released.
                finishGeneration(gen, recorder)
            }
            Unit
        }
    }
}
