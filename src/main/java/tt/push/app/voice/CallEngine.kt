package tt.push.app.voice

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.SystemClock
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import app.video.VideoDecoders
import encoders.EncoderFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import app.video.VideoDecoder
import app.video.VideoEncoder
import app.video.CallMedia
import tt.push.app.R
import push.app.core.PublicUser

/**
 * One call. Owns the screen state, the audio pipeline (mic → encrypted
 * frames → peer, and peer frames → speaker), the AudioManager mode and the
 * optional video path.
 *
 * The audio path is raw 16-bit mono PCM @ 16 kHz inside fixed 640-byte
 * (20 ms) frames — no container, no parsing. Every frame is encrypted with
 * the call's key.
 */
object CallEngine {

    enum class State { Idle, Outgoing, Incoming, Active, Ended }

    var state by mutableStateOf(State.Idle); private set
    var peer by mutableStateOf<PublicUser?>(null); private set
    var muted by mutableStateOf(false); private set
    var speaker by mutableStateOf(false); private set
    var error by mutableStateOf<String?>(null); private set
    var callId: String? = null; private set

    private const val RATE = 16000
    private const val FRAME_BYTES = 640          // 20 ms of 16-bit mono PCM
    private const val MEDIA_AUDIO = 0            // media kind of a frame
    private const val MEDIA_VIDEO = 1

    @Volatile private var running = false
    private var captureThread: Thread? = null
    private var decodeExec: ExecutorService? = null
    private var track: AudioTrack? = null
    private var record: AudioRecord? = null
    private var aec: AcousticEchoCanceler? = null
    private var ns: NoiseSuppressor? = null
    private var audio: AudioManager? = null
    private var previousMode = AudioManager.MODE_NORMAL
    private var appContext: Context? = null

    // Video: the front camera feeds the encoder, whose output goes to the
    // self-view and, encrypted, to the peer.
    @Volatile private var encoder: VideoEncoder? = null
    @Volatile private var selfDecoder: VideoDecoder? = null
    @Volatile private var remoteDecoder: VideoDecoder? = null
    /**
     * Kept so a geometry update from the peer can recreate the decoder on the same surface.
     */
    var remoteSurface: Surface? = null      // kept so geometry updates can re-attach
    private var selfSurface: Surface? = null
    private var camera: ProcessCameraProvider? = null
    private var videoWorker: ExecutorService? = null
    @Volatile private var videoRunning = false
    private val outSeq = AtomicInteger(0)
    // Geometry of our stream and the peer's; rotations are in degrees.
    @Volatile var myRotation = 0
        private set
    @Volatile var myWidth = 480
        private set
    @Volatile var myHeight = 360
        private set
    @Volatile var peerRotation: Int? = null
        private set
    @Volatile var peerWidth = 480
        private set
    @Volatile var peerHeight = 360
        private set

    // Current display rotation (0/90/180/270) read off the WindowManager;
    // 0 if it can't be read.
    private fun deviceRotationDegrees(context: Context): Int = runCatching {
        @Suppress("DEPRECATION")
        val r = (context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager)
            .defaultDisplay.rotation
        when (r) {
            android.view.Surface.ROTATION_90 -> 90
            android.view.Surface.ROTATION_180 -> 180
            android.view.Surface.ROTATION_270 -> 270
            else -> 0
        }
    }.getOrDefault(0)

    // The front camera's rotation = sensor orientation + display rotation.
    // Uses 270 when the sensor reports no orientation or the camera can't
    // be queried.
    private fun frontCameraRotation(context: Context): Int = runCatching {
        val mgr = context.getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
        // first throws when there is no front camera; runCatching turns that into the 270 default.
        val front = mgr.cameraIdList.first {
            mgr.getCameraCharacteristics(it)
                .get(android.hardware.camera2.CameraCharacteristics.LENS_FACING) ==
                android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT
        }
        val sensor = mgr.getCameraCharacteristics(front)
            .get(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION) ?: 270
        (sensor + deviceRotationDegrees(context)) % 360
    }.getOrDefault(270)

    // The capture size picked from the front camera's MediaCodec output
    // sizes; the encoder is configured at these dims. Falls back to 480x360
    // if the camera can't be queried.
    private fun frontCaptureSize(context: Context): android.util.Size = runCatching {
        val mgr = context.getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
        val front = mgr.cameraIdList.first {
            mgr.getCameraCharacteristics(it)
                .get(android.hardware.camera2.CameraCharacteristics.LENS_FACING) ==
                android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT
        }
        val map = mgr.getCameraCharacteristics(front)
            .get(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        // A null map passes null through to pickCaptureSize.
        CallMedia.pickCaptureSize(map?.getOutputSizes(android.media.MediaCodec::class.java))
    }.getOrDefault(android.util.Size(480, 360))

    var videoOn by mutableStateOf(false); private set
    var peerVideoOn by mutableStateOf(false); private set
    // True when no usable H.264 encoder is available — the call stays
    // audio-only.
    var videoUnsupported by mutableStateOf(false); private set
    var videoFault by mutableStateOf<String?>(null); private set
    // Last time a peer video frame arrived; refreshPeerVideo turns the peer's
    // video off when none came for 1.5 s.
    @Volatile private var lastPeerVideoAt = 0L
    // Our encoder silent this long after starting video → videoFault.
    private const val VIDEO_SILENCE_FAULT_MS = 5000L

    var connectedAtRealtime by mutableStateOf<Long?>(null); private set

    // Crypto context for the active call.
    private var key: ByteArray? = null
    private var myPrefix: ByteArray? = null
    private var peerPrefix: ByteArray? = null
    private var sendFrame: ((Int, Int, ByteArray) -> Unit)? = null

    // Reports our video state (call id, on, rotation, width, height) to the peer.
    private var sendVideoState: ((String, Boolean, Int, Int, Int) -> Unit)? = null

    fun wireVideoState(sendVideoState: ((String, Boolean, Int, Int, Int) -> Unit)?) {
        this.sendVideoState = sendVideoState
    }

    fun hangUp() = stop(State.Ended)
    fun decline() { callId?.let { AppHub.activeSession?.declineCall(it) }; stop(State.Idle) }
    /**
     * Only an ended call can be cleared, so the error stays visible until the screen dismisses it.
     */
    fun clear() { if (state == State.Ended) { state = State.Idle; peer = null; error = null; callId = null } }

    fun outgoing(ctx: Context, to: PublicUser, sender: (Int, Int, ByteArray) -> Unit) {
        appContext = ctx.applicationContext
        this.sendFrame = sender; callId = null; peer = to; error = null; state = State.Outgoing
    }

    fun incoming(ctx: Context, id: String, from: PublicUser, withVideo: Boolean) {
        val app = ctx.applicationContext
        appContext = app
        callId = id; peer = from; error = null; state = State.Incoming
        // Ring through a notification whose full-screen intent can wake the screen.
        val name = from.displayName
        // Without a NotificationManager the call state is still set to Incoming; only the ring is
        // skipped.
        val nm = app.getSystemService(android.app.NotificationManager::class.java) ?: return
        CallMedia.ensureCallChannel(nm)
        val open = android.content.Intent(app, tt.push.app.MainActivity::class.java)
            .setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("tt.push.app.secure_call", id)
        // FLAG_UPDATE_CURRENT means a newer call replaces the call id in this pending intent,
        // since the request code is always 4.
        val pending = android.app.PendingIntent.getActivity(
            app, 4, open,
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = android.app.Notification.Builder(app, "pushtt_calls")
            .setSmallIcon(R.drawable.ic_stat_ptt)
            .setContentTitle(if (withVideo) "Incoming video call" else "Incoming call")
            .setContentText(if (name.isBlank()) "Unknown caller" else name)
            .setContentIntent(pending)
            .setFullScreenIntent(pending, true)
            .setCategory(android.app.Notification.CATEGORY_CALL)
            .setVisibility(android.app.Notification.VISIBILITY_PRIVATE)
            .setOngoing(true)
            .setAutoCancel(false)
            .setTimeoutAfter(45_000)
            .build()
        runCatching { nm.notify(4, notification) }
    }
    /**
     * The call id is accepted only while we are placing a call; in any other state a ringing
     * signal is ignored.
     */
    fun onRinging(id: String) { if (state == State.Outgoing) this.callId = id else if (id != callId) AppHub.activeSession?.cancelCall(id) }

    /** The call is connected — bring up the audio pipe. */
    fun activate(ctx: Context, contentKey: ByteArray, mine: ByteArray, theirs: ByteArray,
                 sender: (Int, Int, ByteArray) -> Unit) {
        appContext = ctx.applicationContext
        // The ringing notification is cancelled through the same id 4 that incoming posted it
        // under.
        cancelCallNotification(ctx)
        this.sendFrame = sender
        this.key = contentKey; this.myPrefix = mine; this.peerPrefix = theirs
        outSeq.set(0)
        // A fresh decode worker is created for each call; stop shuts it down.
        decodeExec = Executors.newSingleThreadExecutor()
        // connectedAtRealtime uses elapsedRealtime, so the call timer is not affected by changes
        // to the wall clock.
        state = State.Active; connectedAtRealtime = SystemClock.elapsedRealtime()
        startAudio()
    }

    /** A peer media frame arrived: kind 0 is audio, kind 1 is video. */
    fun onFrame(kind: Int, seq: Int, payload: ByteArray) {
        // Frames that arrive before activate or after stop find no key or prefix and are dropped
        // silently.
        val k = key ?: return; val pp = peerPrefix ?: return
        when (kind) {
            MEDIA_AUDIO -> {
                // A frame that fails to decrypt is dropped rather than ending the call; the
                // speaker just misses 20 ms.
                val pcm = runCatching { CryptoUtil.decryptWithNonce(k, pp, seq, payload) }.getOrNull()
                // Non-blocking write: if the track buffer is full, the excess is discarded instead
                // of stalling the thread that delivers frames.
                if (pcm != null) runCatching { track?.write(pcm, 0, pcm.size, AudioTrack.WRITE_NON_BLOCKING) }
            }
            // Video is decrypted and decoded on the decode worker.
            MEDIA_VIDEO -> {
                lastPeerVideoAt = SystemClock.elapsedRealtime()
                if (!peerVideoOn) peerVideoOn = true   // a video frame means the peer's video is on
                // Decrypt and decode run on the single-thread worker, so peer video frames are
                // decoded in arrival order and never block audio delivery.
                decodeExec?.execute { deliverRemoteFrame(k, pp, seq, payload) }
            }
        }
    }

    /** The peer reported its video state and geometry. */
    fun onPeerVideoState(on: Boolean, rotation: Int, width: Int, height: Int) {
        peerRotation = rotation; peerWidth = width; peerHeight = height
        peerVideoOn = on
        // Resetting the timestamp gives the peer 1.5 s to send its first frame before
        // refreshPeerVideo turns the video off again.
        if (on) lastPeerVideoAt = SystemClock.elapsedRealtime() // starts the refreshPeerVideo timeout
        videoGeometry++
        remoteSurface?.let { if (on) attachRemoteVideo(it) }
    }

    /** Turns the peer's video off when no video frame came for 1.5 s. */
    fun refreshPeerVideo() {
        // The 1.5 s window bridges short gaps between peer video frames; only a longer silence
        // turns the peer's video off.
        if (peerVideoOn && SystemClock.elapsedRealtime() - lastPeerVideoAt > 1500L) peerVideoOn = false
    }

    private fun startAudio() {
        val ctx = appContext ?: return
        if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            fail("Microphone permission is required for calls."); return
        }
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // The current mode is saved before switching to communication mode, so stop can put the
        // device back the way it was.
        audio = am; previousMode = am.mode
        am.mode = AudioManager.MODE_IN_COMMUNICATION
        am.isSpeakerphoneOn = false; speaker = false; muted = false

        val minIn = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val rec = runCatching {
            AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minIn, FRAME_BYTES * 4))
        }.getOrNull()?.takeIf { it.state == AudioRecord.STATE_INITIALIZED || run { it.release(); false } } ?: return fail("Could not open the microphone.")
        record = rec
        // Echo cancelling and noise suppression are optional: if either fails to create, capture
        // goes ahead without it.
        if (AcousticEchoCanceler.isAvailable()) aec = runCatching { AcousticEchoCanceler.create(rec.audioSessionId)?.apply { enabled = true } }.getOrNull()
        if (NoiseSuppressor.isAvailable()) ns = runCatching { NoiseSuppressor.create(rec.audioSessionId)?.apply { enabled = true } }.getOrNull()

        val minOut = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        track = runCatching {
            AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(AudioFormat.Builder().setSampleRate(RATE).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(maxOf(minOut, FRAME_BYTES * 4))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
        }.getOrNull()
        // A failed speaker goes through fail, which runs stop and releases the recorder already
        // opened above.
        if (track?.state != AudioTrack.STATE_INITIALIZED) return fail("Could not open the speaker.")
        track?.play()

        // running must be true before the thread starts, or captureAudio would exit at once.
        running = true; rec.startRecording()
        captureThread = thread(name = "call-capture") { captureAudio(rec) }
    }

    private fun captureAudio(record: AudioRecord) {
        val buf = ByteArray(FRAME_BYTES)
        while (running) {
            val n = record.read(buf, 0, FRAME_BYTES)
            // A muted mic keeps reading so the recorder buffer does not overflow; the samples are
            // simply discarded and no seq is used.
            if (n <= 0 || muted) continue
            val k = key ?: continue; val mp = myPrefix ?: continue
            // A short read is copied so that only the n bytes actually captured are encrypted; a
            // full 640-byte read reuses the buffer.
            val frame = if (n == FRAME_BYTES) buf else buf.copyOf(n)
            // Audio and video share one sequence counter, so every frame sent under this call's
            // key and prefix gets a distinct seq; activate resets it to 0 only when a new key is
            // installed.
            val seq = outSeq.getAndIncrement()
            val ct = runCatching { CryptoUtil.encryptWithNonce(k, mp, seq, frame) }.getOrNull() ?: continue
            sendFrame?.invoke(MEDIA_AUDIO, seq, ct)
        }
    }

    // --- video -----------------------------------------------------------

    /** True when the device's video codec is H.264. */
    fun canSendVideo(): Boolean = CallMedia.videoMime() == "h264"

    /** Start our camera+encode (call must be active, codec must exist). The
     *  activity passes its LifecycleOwner — camera binding needs a lifecycle. */
    fun startVideo(ctx: Context, owner: LifecycleOwner) {
        if (state != State.Active || videoOn) return
        val capture = frontCaptureSize(ctx)
        val enc = EncoderFactory.create(capture.width, capture.height)
        // Only H.264 is accepted, because both decoders in this class are created for "h264".
        if (enc == null || enc.mime != "h264") {
            enc?.release()
            // The encoder is released before returning, so no codec is left open when video is
            // refused.
            videoUnsupported = true     // no H.264 encoder: stay audio-only
            return
        }
        encoder = enc; videoRunning = true; videoOn = true; videoFault = null
        myRotation = frontCameraRotation(ctx); myWidth = capture.width; myHeight = capture.height
        videoGeometry++
        callId?.let { sendVideoState?.invoke(it, true, myRotation, myWidth, myHeight) }
        val worker = Executors.newSingleThreadExecutor().also { videoWorker = it }
        val future = ProcessCameraProvider.getInstance(ctx)
        // Camera binding runs on the main executor, while draining runs on the video worker; any
        // binding failure tears video down again.
        future.addListener({
            if (encoder !== enc) return@addListener
            runCatching {
                val provider = future.get()
                camera = provider
                val preview = Preview.Builder().build()
                // The camera draws straight into the encoder's input surface.
                preview.setSurfaceProvider { req -> req.provideSurface(enc.inputSurface, worker) { } }
                // unbindAll clears any earlier use of the camera before the front camera is bound
                // to this preview.
                provider.unbindAll()
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, preview)
            }.onFailure { stopVideo() }
        }, ContextCompat.getMainExecutor(ctx))
        worker.execute { pumpVideo() }
    }

    // Drains the encoder every 15 ms while video runs.
    private fun pumpVideo() {
        val enc = encoder ?: return
        val startedAt = SystemClock.elapsedRealtime()
        // shipped stays true for the rest of the session, so the fault is raised only if nothing
        // at all came out in the first 5 s.
        var shipped = false   // true once the encoder produced a frame this session
        while (videoRunning) {
            enc.drain { payload, keyFrame ->
                shipped = true
                sendVideoFrame(payload, keyFrame)
            }
            // No encoder output for VIDEO_SILENCE_FAULT_MS: report a video fault.
            if (!shipped && videoFault == null &&
                SystemClock.elapsedRealtime() - startedAt > VIDEO_SILENCE_FAULT_MS) {
                videoFault = "The camera is not producing video — the other side sees nothing."
            }
            // An interrupt ends the pump loop just as clearing videoRunning does.
            try { Thread.sleep(15) } catch (e: InterruptedException) { return }
        }
    }

    /** Encrypt + ship one encoded frame (called from the drain loop's lambda). */
    private fun sendVideoFrame(payload: ByteArray, keyFrame: Boolean) {
        // Our own encoded stream also feeds the self-view.
        selfDecoder?.run { runCatching { feedInput(payload, keyFrame); drainOutput() } }
        val k = key ?: return; val mp = myPrefix ?: return
        val seq = outSeq.getAndIncrement()
        val ct = runCatching { CryptoUtil.encryptWithNonce(k, mp, seq, payload) }.getOrNull() ?: return
        sendFrame?.invoke(MEDIA_VIDEO, seq, ct)
    }

    // Bumped whenever our or the peer's video geometry changes.
    var videoGeometry by mutableStateOf(0); private set

    fun stopVideo() {
        videoRunning = false; videoOn = false; videoFault = null
        callId?.let { sendVideoState?.invoke(it, false, myRotation, myWidth, myHeight) }
        runCatching { camera?.unbindAll() }
        camera = null
        videoWorker?.shutdown(); videoWorker = null
        encoder?.release(); encoder = null
    }

    fun attachRemoteVideo(surface: Surface): Boolean {
        remoteSurface = surface
        // The old decoder is released only after a new one has been created; if creation fails,
        // the previous decoder stays in place.
        val dec = VideoDecoders.createDecoder("h264", surface, peerWidth, peerHeight, 0) ?: return false
        val old = remoteDecoder
        remoteDecoder = dec
        releaseRemoteDecoder(old)
        return true
    }

    fun attachSelfVideo(surface: Surface): Boolean {
        selfSurface = surface
        val dec = VideoDecoders.createDecoder("h264", surface, myWidth, myHeight, 0) ?: return false
        selfDecoder?.release()
        selfDecoder = dec
        // Ask for a key frame so the new self-view can start decoding.
        encoder?.requestKeyFrame()
        return true
    }

    fun detachRemoteVideo() { val d = remoteDecoder; remoteDecoder = null; remoteSurface = null; releaseRemoteDecoder(d) }

    // Releases a remote decoder on the decode worker, after any frame it is decoding.
    private fun releaseRemoteDecoder(dec: VideoDecoder?) {
        if (dec == null) return
        val exec = decodeExec
        if (exec == null) dec.release()
        else runCatching { exec.execute { dec.release() } }.onFailure { dec.release() }
    }
    fun detachSelfVideo() { selfDecoder?.release(); selfDecoder = null; selfSurface = null }

    // Decode worker: decrypt one peer video frame and render it.
    private fun deliverRemoteFrame(k: ByteArray, pp: ByteArray, seq: Int, payload: ByteArray) {
        // Decryption uses the key and prefix captured when the frame arrived, so a frame queued
        // just before stop still decodes with the right key.
        val plain = runCatching { CryptoUtil.decryptWithNonce(k, pp, seq, payload) }.getOrNull() ?: return
        val dec = remoteDecoder ?: return
        // The key-frame flag is read from the decrypted access unit itself, not sent alongside it.
        dec.feedInput(plain, h264AccessUnitIsKeyframe(plain)); dec.drainOutput()
    }

    fun toggleMute() { muted = !muted }

    /** Answers the ringing call (AppHub opens its key and sends the answer). */
    fun accept() { if (state == State.Incoming) AppHub.acceptCall() }

    /** Hangs up: a call still ringing out is cancelled, any other ends at the peer too. */
    fun end() {
        callId?.let { id -> if (state == State.Outgoing) AppHub.activeSession?.cancelCall(id) else AppHub.sendCallSignal("call/end", id) }
        hangUp()
        AppHub.sessionKey = null; AppHub.cachedNonce = null; AppHub.cachedTag = null
    }

    /** Closes the end screen. */
    fun dismiss() = clear()

    fun toggleVideo(ctx: Context, owner: LifecycleOwner) { if (videoOn) stopVideo() else startVideo(ctx, owner) }

    /** A video stream of the call; its sink is the surface its frames are decoded into. */
    class VideoTrack(private val attach: (Surface) -> Boolean) {
        fun addSink(sink: Surface?) { if (sink != null) attach(sink) }
    }

    val remoteTrack: VideoTrack? get() = if (state == State.Active) VideoTrack(::attachRemoteVideo) else null
    val remoteSink: Surface? get() = remoteSurface
    var localSurface: Surface? = null
    val localTrack: VideoTrack? get() = if (videoOn) VideoTrack(::attachSelfVideo) else null
    val localSink: Surface? get() = localSurface

    /** The geometry the call's video views fit: the peer's while their video is on, else ours. */
    val currentVideoWidth: Int get() = if (peerVideoOn) peerWidth else myWidth
    val currentVideoHeight: Int get() = if (peerVideoOn) peerHeight else myHeight
    val currentVideoRotation: Int get() = if (peerVideoOn) peerRotation ?: 0 else myRotation

    private fun cancelCallNotification(context: Context) {
        context.getSystemService(android.app.NotificationManager::class.java)
            ?.runCatching { cancel(4) }
    }

    fun toggleSpeaker() {
        val am = audio ?: return
        // The UI flag is read back from AudioManager, so it matches what the device actually
        // applied.
        am.isSpeakerphoneOn = !am.isSpeakerphoneOn; speaker = am.isSpeakerphoneOn
    }

    fun endedByPeer() = stop(State.Ended)
    /**
     * The message is set before stop, and stop keeps it because the next state is Ended, not Idle.
     */
    fun fail(message: String) { error = message; stop(State.Ended) }

    private fun stop(next: State) {
        appContext?.getSystemService(android.app.NotificationManager::class.java)
            ?.runCatching { cancel(4) }
        // running is cleared before the join, so the capture loop sees it and exits within about
        // one 20 ms read.
        running = false
        // The join is capped at 300 ms so stop cannot hang on a blocked read; record is stopped
        // and released right after.
        runCatching { captureThread?.join(300) }; captureThread = null
        runCatching { record?.stop() }; runCatching { record?.release() }; record = null
        runCatching { aec?.release() }; aec = null
        runCatching { ns?.release() }; ns = null
        runCatching { track?.stop() }; runCatching { track?.release() }; track = null
        // Restores the mode saved in startAudio and turns the speakerphone off.
        audio?.let { am -> runCatching { am.mode = previousMode; am.isSpeakerphoneOn = false } }
        audio = null
        // stopVideo sends the video-off state while callId is still set; Idle clears the id only
        // after that.
        stopVideo()
        runCatching { detachRemoteVideo() }
        runCatching { detachSelfVideo() }
        decodeExec?.shutdown(); decodeExec = null
        // All video state is reset to its defaults, so the next call starts from 480x360 with
        // rotation 0.
        peerVideoOn = false; videoUnsupported = false; videoFault = null; lastPeerVideoAt = 0; peerRotation = null
        peerWidth = 480; peerHeight = 360
        myRotation = 0; myWidth = 480; myHeight = 360; videoGeometry++
        key = null; myPrefix = null; peerPrefix = null; connectedAtRealtime = null; state = next
        // Ended keeps the peer, the call id and the error for the end screen; Idle clears them.
        if (next == State.Idle) { peer = null; callId = null; error = null }
    }
}
