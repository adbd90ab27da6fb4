package tt.push.app.voice

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import control.AppController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The phone bridge: a radio on the headset jack (or USB audio), its audio relayed to the Bridge's
 * channel through the talk path. Radio audio above [OPEN_LEVEL] starts a talk on the channel, which
 * ends after [HANG_MS] of quiet or at the talk limit enrolment stored ("bridge_tot_ms"); the
 * channel's talk plays out to the radio. It runs on the main thread, a step every [STEP_MS].
 * It also routes its recording and playback through the chosen audio devices (ActionRunner 0 and 1).
 */
class PhoneBridgeEngine(context: Context) {
    enum class Mode { DISCONNECTED, STARTING, WAITING_FOR_KEY, READY, RADIO_TO_PUSH, PUSH_TO_RADIO, BUSY, WAITING_FOR_AUDIO, ERROR }

    /** What the Bridge does, a line saying why, and the radio's audio in and out (null: no radio attached). */
    data class Status(val mode: Mode, val detail: String, val inputRoute: String? = null, val outputRoute: String? = null)

    companion object {
        /** A radio level (0..1) that opens the relay, about -35 dBFS. */
        const val OPEN_LEVEL = 0.3f
        /** Quiet this long ends the relayed talk. */
        const val HANG_MS = 1_500L
        const val STEP_MS = 50L

        @JvmStatic
        fun applyRecordDevice(engine: PhoneBridgeEngine, record: AudioRecord, device: AudioDeviceInfo): Boolean = record.setPreferredDevice(device)

        @JvmStatic
        fun applyTrackDevice(engine: PhoneBridgeEngine, track: AudioTrack, device: AudioDeviceInfo): Boolean = track.setPreferredDevice(device)

        /** A headset jack or USB audio device came (AudioDeviceTask kind 0); other devices are no radio's. */
        @JvmStatic
        fun attachDevice(engine: PhoneBridgeEngine, device: AudioDeviceInfo) {
            if (routeName(device) != null) engine.radio.addIfAbsent(device)
        }

        @JvmStatic
        fun detachDevice(engine: PhoneBridgeEngine, device: AudioDeviceInfo) {
            engine.radio.remove(device)
        }

        /** Shows [status] on the Bridge screen (on the main thread). */
        @JvmStatic
        fun applyStatus(engine: PhoneBridgeEngine, status: Status) {
            if (AppController.bridgeStatus.value != status) AppController.bridgeStatus.value = status
        }

        private fun routeName(device: AudioDeviceInfo): String? = when (device.type) {
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Headset jack"
            AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE -> "USB audio"
            else -> null
        }
    }

    private val audio = context.getSystemService(AudioManager::class.java)!!
    private val main = Handler(Looper.getMainLooper())
    private val radio = CopyOnWriteArrayList<AudioDeviceInfo>()
    /** Listens to the radio while no talk runs (its level is AudioLevel's tx). */
    private val monitor = MicCapture()
    private var listening = false
    var running = false
        private set
    private var joined: String? = null
    private var attempt: TalkAttempt? = null
    private var talkStarted = 0L
    private var lastLoud = 0L
    /** The radio ran past the talk limit: it is not relayed again until it falls quiet. */
    private var timedOut = false
    /** A refused talk is not tried again before then. */
    private var retryAt = 0L

    private val devices = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(added: Array<AudioDeviceInfo>) = added.forEach { main.post(AudioDeviceTask(this@PhoneBridgeEngine, it, 0)) }
        override fun onAudioDevicesRemoved(removed: Array<AudioDeviceInfo>) = removed.forEach { main.post(AudioDeviceTask(this@PhoneBridgeEngine, it, 1)) }
    }

    private val step = Runnable { step() }

    fun start() {
        if (!running) {
            running = true
            AudioRouter.setRoute("headset")
            audio.registerAudioDeviceCallback(devices, main)
        }
        main.removeCallbacks(step)
        main.post(step)
    }

    fun stop() {
        if (!running) return
        running = false
        main.removeCallbacks(step)
        audio.unregisterAudioDeviceCallback(devices)
        radio.clear()
        endTalk()
        listen(false)
        joined = null
        AudioRouter.setRoute("speaker")
        applyStatus(this, Status(Mode.DISCONNECTED, "The Bridge is stopped"))
    }

    private fun listen(on: Boolean) {
        if (on == listening) return
        listening = on
        if (on) runCatching { monitor.start {} }.onFailure { listening = false } else monitor.stop()
    }

    private fun endTalk() {
        attempt?.let { AppHub.stopTalkAttempt(it) }
        attempt = null
    }

    private fun refused(name: String, now: Long, show: (Mode, String) -> Unit) {
        attempt = null
        retryAt = now + HANG_MS
        listen(true)
        show(Mode.BUSY, AppHub.status.value ?: "$name is busy")
    }

    private fun step() {
        if (!running) return
        // The Bridge runs while its session does (a sign-out or a refused session stops it).
        if (!AppHub.isLoggedIn()) return stop()
        main.postDelayed(step, STEP_MS)
        val channel = AppHub.vault.store.getSetting("bridge_channel")?.let { AppHub.channelsById[it] }
        if (AppController.bridgeChannel.value != channel) AppController.bridgeChannel.value = channel
        val route = radio.firstOrNull()?.let(::routeName)
        val show = { mode: Mode, detail: String -> applyStatus(this, Status(mode, detail, route, route)) }
        val idle = { mode: Mode, detail: String -> endTalk(); listen(false); show(mode, detail) }
        when {
            !AppHub.isTalkAllowed() -> { joined = null; idle(Mode.STARTING, "Connecting to the relay") }
            channel == null -> idle(Mode.ERROR, "No channel is assigned to this Bridge")
            !AppHub.canTalkTo(ChannelTarget(channel)) -> idle(Mode.WAITING_FOR_KEY, "The key of ${channel.name} has not reached this phone yet")
            route == null -> idle(Mode.WAITING_FOR_AUDIO, "Plug the radio's audio into the headset jack")
            else -> {
                // The Bridge listens to its channel's talk group, to play it out to the radio.
                if (joined != channel.id) {
                    AppHub.setChannelConnected(channel, true)
                    joined = channel.id
                }
                relay(channel.name, ChannelTarget(channel), show)
            }
        }
    }

    private fun relay(name: String, target: ChannelTarget, show: (Mode, String) -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val loud = AudioLevel.INSTANCE.tx >= OPEN_LEVEL
        if (loud) lastLoud = now
        val limit = AppHub.vault.store.getSetting("bridge_tot_ms")?.toLongOrNull() ?: 120_000L
        val hearing = AppHub.activeStreamNames[target.key]
        val current = attempt
        when {
            current != null && AppHub.isTalkAttemptActive(current) -> when {
                now - talkStarted > limit -> {
                    endTalk()
                    timedOut = true
                    show(Mode.ERROR, "The radio's audio ran past the ${limit / 1000} s talk limit")
                }
                now - lastLoud > HANG_MS -> { endTalk(); show(Mode.READY, "Listening to the radio") }
                else -> show(Mode.RADIO_TO_PUSH, "Relaying the radio to $name")
            }
            // The talk path refused the talk (the channel busy, the microphone failed): a new try waits a while.
            current != null -> refused(name, now, show)
            hearing != null && loud -> show(Mode.BUSY, "$hearing is talking on $name; the radio waits")
            hearing != null -> { listen(true); show(Mode.PUSH_TO_RADIO, "$hearing on $name, played to the radio") }
            timedOut && now - lastLoud <= HANG_MS || loud && now < retryAt -> listen(true)
            loud -> {
                timedOut = false
                // The talk's own capture takes the microphone over.
                listen(false)
                attempt = AppHub.startTalk(target)
                talkStarted = now
                if (attempt == null) refused(name, now, show) else show(Mode.RADIO_TO_PUSH, "Relaying the radio to $name")
            }
            else -> { timedOut = false; listen(true); show(Mode.READY, "Listening to the radio") }
        }
    }
}
