/*
 * Plays PCM frames from any number of sources through one lazily created AudioTrack. Writers put
 * frames into a bounded per-source queue and wake a high-priority pump thread. The pump takes one
 * frame from each non-empty source, mixes them with PcmMix when there are several, publishes a
 * level to AudioLevel, applies the resampling stage when one exists and writes to the track. stop
 * tears down the track and releases the pump, and the next write starts fresh through
 * ensureStarted.
 */
package tt.push.app.voice

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class StreamPlayer {
  /**
   * One queue of at most 50 frames per source id; the single-argument write uses id -1.
   */
  private val sources = ConcurrentHashMap<Int, ArrayBlockingQueue<ByteArray>>()
  private val doorbell = Object()
  private var running = AtomicBoolean(false)
  private var pump: Thread? = null
  private var track: AudioTrack? = null
  private var up: Upsampler? = null

  fun write(frame: ByteArray) = write(-1, frame)

  fun write(source: Int, frame: ByteArray) {
    ensureStarted()
    // When a queue is full, its oldest frame is dropped so the newest fits, which bounds latency
    // instead of blocking the writer.
    val queue = sources.getOrPut(source) { ArrayBlockingQueue(50) }
    if (!queue.offer(frame)) {
      queue.poll()
      queue.offer(frame)
    }
    synchronized(doorbell) { doorbell.notifyAll() }
  }

  /**
   * Frames still queued for the source are discarded; a later write with the same id creates a new
   * queue.
   */
  fun endSource(source: Int) {
    sources.remove(source)
  }

  @Synchronized
  fun ensureStarted() {
    // Synchronized with stop. Only a write that finds no track builds the track and pump, and if
    // both track attempts fail it returns and the next write tries again.
    if (track != null) return
    val outRate = AudioRouter.getOutputSampleRate()
    // A device rate outside 8000..192000, such as 0, falls back to 16000.
    val target =
        if (outRate in 8000..192000) outRate
        else 16000

    fun minBufFor(rate: Int) = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)

    // The platform minimum, or four bytes per device frame if that is larger.
    fun bufferBytesFor(rate: Int): Int {
      val minBuf = minBufFor(rate)
      val n = AudioRouter.getOutputFramesPerBuffer()
      val period = if (n > 0) n * 4 else 0

      return maxOf(minBuf, period)
    }

    fun newTrack(rate: Int, bufferBytes: Int): AudioTrack? = runCatching {
              AudioTrack.Builder()
                  .setAudioAttributes(
                      AudioAttributes.Builder()
                          .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                          .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                          .build()
                  )
                  .setAudioFormat(
                      AudioFormat.Builder()
                          .setSampleRate(rate)
                          .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                          .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                          .build()
                  )
                  .setBufferSizeInBytes(bufferBytes)
                  .setTransferMode(AudioTrack.MODE_STREAM)
                  .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                  .build()
            }
            .getOrNull()
            ?.takeIf { it.state == AudioTrack.STATE_INITIALIZED || run { it.release(); false } }

    // Fall back to a 16 kHz track when the device rate cannot be opened.
    var t = newTrack(target, bufferBytesFor(target)) ?: newTrack(16000, maxOf(minBufFor(16000), 7680))



    if (t == null) return

    track = t
    val trackRate = t.sampleRate
    // up is created only when the opened track's rate is not 16000, for example a 48000 Hz device
    // track, and stays null after the 16 kHz fallback.
    up = if (trackRate != 16000) Upsampler(trackRate) else null

    Log.i(
        "pushtt-audio",
        "playback ${trackRate}Hz buffer=${t.bufferSizeInFrames}f " + "(device ${outRate}Hz/${AudioRouter.getOutputFramesPerBuffer()}f)" +
            if (up != null) " resampled-here" else " native",
    )
    t.play()
    // Each start gets a fresh flag that the pump captures as live, so a thread from an earlier
    // start that stop set to false never sees a later start's true.
    running = AtomicBoolean(true)
    val live = running

    pump =
        thread(name = "pushtt-playback", priority = Thread.MAX_PRIORITY) {
              val gain = Envelope()
              val ready = ArrayList<ByteArray>(4)
              fun pushRx(pcm: ByteArray) {
                AudioLevel.INSTANCE.publishRx(gain.push(frameLevel(pcm)))
                val resampled = up?.process(pcm) ?: pcm
                runCatching { track?.write(resampled, 0, resampled.size) }
              }
              while (live.get()) {
                ready.clear()
                // The values view is weakly consistent, so sources may join or
                // leave while it is drained.
                drainOnePerSource(sources.values, ready)
                // With nothing queued, the pump waits up to 20 ms or until a write or stop rings
                // the doorbell, then checks the flag again.
                if (ready.isEmpty()) {
                  synchronized(doorbell) {
                    runCatching { doorbell.wait(20) }
                  }
                  continue
                }
                // A single source plays as-is; several are mixed.
                val pcm = if (ready.size == 1) ready[0] else PcmMix.sum(ready)
                pushRx(pcm)
              }
              // Clear the RX envelope once playback stops.
              gain.reset()
            }
  }

  val underruns: Int
    get() = track?.underrunCount ?: 0

  fun restart() = stop()

  @Synchronized
  fun stop() {
    // The pump is not joined: clearing the flag and ringing the doorbell lets it leave its loop at
    // the next check.
    running.set(false)
    sources.clear()
    synchronized(doorbell) { doorbell.notifyAll() }
    pump = null
    // Nothing is being heard once playback is gone
    AudioLevel.INSTANCE.resetRx()
    track?.run {
      runCatching { stop() }
      release()
    }
    track = null
    up = null
  }
}
