/*
 * Runs push-to-talk audio for one connection. Microphone frames are encoded, optionally encrypted
 * and sent over the realtime socket; incoming stream frames are unframed, decrypted, decoded,
 * scaled and written to one player. Outgoing talk moves from IDLE to REQUESTING in startTalk and
 * to TRANSMITTING in onTalkGrant, then returns through stopTalk, onTalkRefused, onTalkRevoked or
 * tasks posted to the main looper after BUSY. Outgoing fields are guarded by outgoingLock, and the
 * plaintext transcript buffer by its own monitor. Attempt ids pair each request with its server
 * answer, and a short list of ended attempts absorbs late answers. Stored messages are replayed by
 * decoding them whole, then pacing 640-byte frames from a background thread, with a generation
 * counter cancelling older replays.
 */
package tt.push.app.voice

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.push.events.BridgeManager
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.CryptoUtil
import app.push.events.DmTarget
import app.dispatch2.AppHub
import app.push.events.NoTarget
import app.push.events.RealtimeSocketClient
import app.push.events.Sealed

import push.app.core.CryptoEnvelope
import push.app.core.DeviceGrant
import push.app.core.Message
import push.app.core.PublicUser

/**
 * Push-to-talk voice state machine: outgoing talk, incoming streams, test tones and message replay.
 */
class VoiceEngine(
    private val vault: BridgeManager,
    private val ws: () -> RealtimeSocketClient?,
) {
    /**
     * REQUESTING buffers frames until a grant, and TRANSMITTING sends them (or loops them back for
     * the echo target). BUSY is entered by startTalk and onTalkBusy, which then post a delayed
     * main-looper task.
     */
    enum class TalkState { IDLE, REQUESTING, TRANSMITTING, BUSY }

    /** The bodies of the engine's posted tasks (VoiceEngineActionTask, VoiceEngineTask). */
    companion object {
        /** The attempt id after [id]; attempt ids stay positive and wrap back to 1. */
        @JvmStatic fun wrapAttemptId(id: Int): Int = if (id >= Int.MAX_VALUE) 1 else id + 1
        /** A talk that could not start returns to idle. */
        @JvmStatic fun setIdleAfterStart(engine: VoiceEngine) = engine.setState(TalkState.IDLE)
        /** A talk refused for want of a key returns to idle. */
        @JvmStatic fun setIdleAfterStop(engine: VoiceEngine) = engine.setState(TalkState.IDLE)
        /** BUSY returns to IDLE unless another transition has already left BUSY. */
        @JvmStatic fun setIdleIfBusy(engine: VoiceEngine) { if (engine.talkState == TalkState.BUSY) engine.setState(TalkState.IDLE) }
        /** Transcript material of [streamId] not taken in time is dropped. */
        @JvmStatic fun discardTranscriptExpiry(streamId: Int, engine: VoiceEngine) {
            // Unlike discardTranscriptMaterial, this removes the registry and map entries without
            // removing any handler callback.
            engine.pendingTranscripts.discard(streamId)
            engine.transcriptExpiry.remove(streamId)
        }
        /** The test tone's end stops the talk only while its attempt is still the current one. */
        @JvmStatic fun stopTestToneAttempt(attemptId: Int, engine: VoiceEngine) {
            // outAttemptId is read when the tone ends, so a talk that was discarded (-1) or
            // replaced by a newer startTalk is left alone.
            if (VoiceEngineKt.testToneOwnsAttempt(attemptId, engine.outAttemptId)) engine.stopTalk()
        }
    }

    /**
     * Read without the lock by stopTalk, startTalk and the test-tone thread; it is written only
     * through setState.
     */
    @Volatile
    var talkState: TalkState = TalkState.IDLE
        private set

    /** Called with the previous and the new state on every transition. */
    internal var onState: ((TalkState, TalkState) -> Unit)? = null

    /** Receives a user-facing message when the microphone cannot be started. */
    internal var onStartFailure: ((String) -> Unit)? = null

    /**
     * Decode settings fixed per stream at onStreamStart. A non-null prefix marks the stream as
     * encrypted, and its frames are dropped while key is null. Muted streams are tracked but never
     * decoded or played.
     */
    class InStream(
        val key: ByteArray?,
        val prefix: ByteArray?,
        val muted: Boolean,
        val codec: String = "pcm16/16000",
        val decoder: OpusDecoder? = null,
        /** the conversation key — the listen slider's key into [listenGains]. */
        val convoKey: String? = null,
    )

    /**
     * Started with onMicFrame for real talks, or with a lambda writing straight to the player for
     * the echo target.
     */
    private val mic = MicCapture()
    /**
     * Written per stream id for incoming audio, and without one for echo and replay.
     */
    private val player = StreamPlayer()
    /**
     * Created lazily by tone() and released in shutdown; tone() recreates it if it is needed
     * again.
     */
    private var tones: ToneGenerator? = null

    // Outgoing
    private var outStreamId = -1
    /**
     * -1 means no attempt; startTalk sets a positive id and discardOutgoing resets it.
     */
    private var outAttemptId = -1
    /**
     * Seeded from the low 30 bits of the clock, a non-negative value, so ids do not start from the
     * same point each time.
     */
    private val nextAttemptId = AtomicInteger((System.currentTimeMillis() and 0x3FFF_FFFFL).toInt())
    /**
     * A null outKey means packets are sent in plaintext; whenever it is set, startTalk also sets
     * outPrefix, which preparePackets relies on.
     */
    private var outKey: ByteArray? = null
    private var outPrefix: ByteArray? = null
    private var outGrants: List<DeviceGrant>? = null
    private var outEncoder: OpusEncoder? = null
    private var outCodec: String = "pcm16/16000"
    /**
     * seq is both the wire sequence number and the nonce counter for encryption.
     */
    data class PreparedPacket(val seq: Int, val payload: ByteArray)
    /**
     * Holds the packets of at most 25 mic frames captured before the grant.
     */
    private val preGrantBuffer = ArrayList<PreparedPacket>()
    /**
     * Ids of requests stopped while still pending, kept to at most 4 by stopTalk; stale answers
     * remove their entry.
     */
    private val endedAttempts = ArrayDeque<Int>()
    /**
     * Counts mic frames, not packets, toward the 25-frame pre-grant limit.
     */
    private var preGrantFrames = 0
    /**
     * Reset to 0 by startTalk and advanced once per encoded packet, so one mic frame may use
     * several or no seqs.
     */
    private var outSeq = 0
    private var talkStartedAt = 0L
    private var quickRequested = false
    private var testToneThread: Thread? = null
    /**
     * Non-null from startTalk until discardOutgoing; stopTalk treats a null target with no stream
     * as the echo loop.
     */
    private var pendingTarget: ConnectionTarget? = null

    private val outgoingLock = Object()

    // Incoming, keyed by stream id
    private val inStreams = ConcurrentHashMap<Int, InStream>()

    /**
     * Failures are swallowed so that a missing or broken tone generator never interrupts a state
     * transition.
     */
    private fun tone(toneType: Int, durationMs: Int = 120) {
        try {
            val tg = tones ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, 70).also { tones = it }
            tg.startTone(toneType, durationMs)
        } catch (_: Throwable) { }
    }

    /**
     * The callback runs on the caller's thread (mic, socket, test-tone or main), often while
     * outgoingLock is held.
     */
    private fun setState(state: TalkState) {
        val previous = talkState
        talkState = state
        onState?.invoke(previous, state)
    }

    /**
     * Frames arriving in IDLE or BUSY are ignored, and the echo target never routes through here.
     */
    private fun onMicFrame(frame: ByteArray) {
        synchronized(outgoingLock) {
            when (talkState) {
                TalkState.REQUESTING -> {
                    // Without a quick request only the first 25 frames are buffered until the grant.
                    if (!quickRequested && preGrantFrames >= 25) return
                    rememberPlaintext(frame)
                    val packets = preparePackets(frame)
                    // With quick talk, frames beyond 25 are still sent below but no longer
                    // buffered.
                    if (preGrantFrames < 25) {
                        preGrantBuffer.addAll(packets)
                        preGrantFrames++
                    }
                    // Quick frames go out at once as data frames under the attempt id, before any
                    // stream id exists.
                    if (quickRequested) for (packet in packets)
                        ws()?.sendDataFrame(outAttemptId, packet.seq, packet.payload)
                }
                TalkState.TRANSMITTING -> {
                    rememberPlaintext(frame)
                    for (packet in preparePackets(frame))
                        ws()?.sendMediaFrame(outStreamId, packet.seq, packet.payload)
                }
                else -> Unit
            }
        }
    }

    /**
     * Without an encoder the raw frame becomes a single packet. Each packet takes the next seq,
     * e.g. three packets from one frame get seqs 0, 1 and 2, each encrypted with its own seq as
     * the nonce counter before framing with outCodec.
     */
    private fun preparePackets(frame: ByteArray): List<PreparedPacket> {
        val encoded = outEncoder?.encode(frame) ?: listOf(frame)
        return encoded.map { packet ->
            val seq = outSeq
            val key = outKey
            val body = if (key != null) CryptoUtil.encryptWithNonce(key, outPrefix!!, seq, packet) else packet
            outSeq++
            PreparedPacket(seq, VoiceFraming.frame(outCodec, body))
        }
    }

    /**
     * Once 3000 frames are held, later frames are dropped rather than older ones.
     */
    private fun rememberPlaintext(frame: ByteArray) {
        if (!transcribeEnabled) return
        synchronized(clearAudio) {
            if (clearAudio.size < MAX_TRANSCRIBE_FRAMES) clearAudio.add(frame)
        }
    }

    /**
     * Concatenates the frames in capture order and empties the buffer, e.g. two 640-byte frames
     * give 1280 bytes; returns null when nothing was kept.
     */
    private fun drainClearAudio(): ByteArray? {
        synchronized(clearAudio) {
            if (clearAudio.isEmpty()) return null
            val out = ByteArray(clearAudio.sumOf { it.size })
            var offset = 0
            for (chunk in clearAudio) {
                chunk.copyInto(out, offset)
                offset += chunk.size
            }
            clearAudio.clear()
            return out
        }
    }

    /**
     * Callback exceptions are caught so the failure path still finishes and startTalk still
     * returns false.
     */
    private fun reportMicrophoneStartFailure(e: Exception) {
        Log.e("pushtt-voice", "microphone start failed", e)
        // A SecurityException picks a different message from other start failures.
        val message = VoiceEngineKt.microphoneStartFailureMessage(e is SecurityException)
        try {
            onStartFailure?.invoke(message)
        } catch (callbackError: Exception) {
            Log.e("pushtt-voice", "microphone failure callback failed", callbackError)
        }
    }

    /**
     * Key id placed in the outgoing envelope: the channel id, or the literal "dm" or "echo".
     */
    private fun targetKeyId(target: ConnectionTarget): String = when (target) {
        is ChannelTarget -> target.channel.id
        is DmTarget -> "dm"
        else -> "echo"
    }

    /**
     * The key is opened only when both an envelope and a target are given; AudioRouter.acquire is
     * called even for muted streams and is paired with the release in onStreamEnd.
     */
    fun onStreamStart(
        streamId: Int, envelope: CryptoEnvelope?, target: ConnectionTarget?, muted: Boolean,
        codec: String = "pcm16/16000",
    ) {
        val key = if (envelope != null && target != null) vault.openEnvelope(target, envelope) else null
        // Any envelope yields a non-null prefix, falling back to an empty array, so its frames
        // count as encrypted even when the nonce fails to decode.
        val prefix = envelope?.let { runCatching { CryptoUtil.decodeBase64(it.nonce) }.getOrNull() ?: ByteArray(0) }
        // A decoder is created only for audible opus streams.
        val decoder = if (!muted && codec == "opus/16000") OpusDecoder.createOrNull() else null
        inStreams[streamId] = InStream(key, prefix, muted, codec, decoder, target?.key)
        // An audible stream stops any replay so the two do not play over each other.
        if (!muted) stopReplay()
        AudioRouter.acquire()
        // Audible cue whenever anyone starts talking on a stream you can hear.
        if (!muted) tone(ToneGenerator.TONE_PROP_BEEP2, 80)
    }

    /**
     * Each failure (unknown or muted stream, bad framing, missing key or failed decryption)
     * silently drops the frame.
     */
    fun onAudioFrame(streamId: Int, seq: Int, payload: ByteArray) {
        val s = inStreams[streamId] ?: return
        if (s.muted) return
        val encoded = VoiceFraming.unframe(s.codec, payload) ?: return
        val frame = if (s.prefix != null) {
            val key = s.key ?: return
            runCatching { CryptoUtil.decryptWithNonce(key, s.prefix, seq, encoded) }.getOrNull() ?: return
        } else {
            encoded
        }
        val decoder = s.decoder
        // Gain comes from the listen slider for the stream's conversation, e.g. 0.5 after
        // setListenVolume(key, 0.5), and 1 when it is absent.
        val gain = s.convoKey?.let { listenGains[it] } ?: 1f
        if (decoder == null) player.write(streamId, PcmMix.scale(frame, gain))
        else for (pcm in decoder.decode(frame)) player.write(streamId, PcmMix.scale(pcm, gain))
    }

    /** Starts transmitting when the current attempt is granted; a stale grant is ended at once. */
    fun onTalkGrant(streamId: Int, attemptId: Int? = null, quick: Boolean = false) {
        synchronized(outgoingLock) {
            // A grant is stale when no request is pending or when it carries another attempt's id.
            if (talkState != TalkState.REQUESTING ||
                attemptId != null && attemptId != outAttemptId
            ) {
                // An id-less stale grant consumes the oldest ended attempt.
                if (attemptId != null) endedAttempts.remove(attemptId)
                else if (!endedAttempts.isEmpty()) endedAttempts.removeFirst()
                // The server is told to end the granted stream at once, with duration 0.
                ws()?.sendTalkEnd(0, streamId, attemptId)
                return
            }
            outStreamId = streamId
            val quickStream = quickRequested && quick
            // A quick stream already sent its early frames under the attempt id.
            if (!quickStream) for (prepared in preGrantBuffer)
                ws()?.sendMediaFrame(streamId, prepared.seq, prepared.payload)
            preGrantBuffer.clear()
            preGrantFrames = 0
            // The flag stays true only when both sides agreed to quick talk; a plain grant to a
            // quick request switches to buffered replay.
            quickRequested = quickStream
            setState(TalkState.TRANSMITTING)
            if (!quickStream) tone(ToneGenerator.TONE_PROP_ACK, 90)
        }
    }

    /** Denies only the current attempt; old outcomes cannot close a live talk. */
    fun onTalkRefused(attemptId: Int? = null): Boolean {
        val stopMic = synchronized(outgoingLock) {
            if (attemptId != null && attemptId != outAttemptId) {
                // null marks a late answer to an attempt already ended locally, and false marks an
                // unknown id.
                return@synchronized if (endedAttempts.remove(attemptId)) null else false
            }
            if (attemptId == null && !endedAttempts.isEmpty()) {
                endedAttempts.removeFirst()
                return@synchronized null
            }
            if (talkState != TalkState.REQUESTING && talkState != TalkState.TRANSMITTING)
                return@synchronized false
            discardOutgoing()
            synchronized(clearAudio) { clearAudio.clear() }
            setState(TalkState.IDLE)
            true
        }
        if (stopMic != true) return stopMic == true
        // The mic is stopped outside outgoingLock.
        mic.stop()
        testToneThread = null
        return true
    }

    /**
     * Only a REQUESTING talk can become BUSY. A late answer to an ended attempt returns true and
     * plays the busy tone without changing state.
     */
    fun onTalkBusy(attemptId: Int? = null): Boolean {
        var stopMic = false
        synchronized(outgoingLock) {
            if (attemptId != null && attemptId != outAttemptId) {
                if (!endedAttempts.remove(attemptId)) return false
                return@synchronized
            }
            if (attemptId == null && !endedAttempts.isEmpty()) {
                endedAttempts.removeFirst()
                return@synchronized
            }
            if (talkState != TalkState.REQUESTING) return false
            discardOutgoing()
            synchronized(clearAudio) { clearAudio.clear() }
            setState(TalkState.BUSY)
            stopMic = true
        }
        tone(ToneGenerator.TONE_SUP_BUSY, 350)
        if (!stopMic) return true
        mic.stop()
        testToneThread = null
        // A main-looper task is posted to run 900 ms later.
        Handler(Looper.getMainLooper()).postDelayed(VoiceEngineActionTask(this, 2), 900)
        return true
    }

    /**
     * Matches by stream id, so this applies only after a grant has set outStreamId.
     */
    fun onTalkRevoked(streamId: Int): Boolean {
        synchronized(outgoingLock) {
            if (outStreamId != streamId) return false
            discardOutgoing()
            setState(TalkState.IDLE)
        }
        mic.stop()
        testToneThread = null
        tone(ToneGenerator.TONE_PROP_BEEP, 70)
        return true
    }

    /** Ends the outgoing talk, reporting it to the server when a request was made. */
    fun stopTalk() {
        // Checked without the lock first so that the mic stops promptly; it is checked again under
        // the lock.
        if (talkState != TalkState.TRANSMITTING && talkState != TalkState.REQUESTING) return
        mic.stop()
        testToneThread = null
        // This is the echo loop started for NoTarget, which has no socket request to end.
        if (pendingTarget == null && outStreamId < 0) {
            AudioRouter.release()
            player.stop()
            tone(ToneGenerator.TONE_PROP_BEEP, 70)
            setState(TalkState.IDLE)
            return
        }
        synchronized(outgoingLock) {
            // A grant, refusal or revoke may have changed the state since the first check.
            if (talkState != TalkState.TRANSMITTING && talkState != TalkState.REQUESTING) return
            // Measured from the request in startTalk, so the duration includes the wait for the
            // grant; negative values are clamped to 0.
            var duration = (SystemClock.elapsedRealtime() - talkStartedAt).toInt()
            if (duration < 0) {
                duration = 0
            }
            // The stream id is sent only once granted, and the attempt id only while positive.
            ws()?.sendTalkEnd(duration, outStreamId.takeIf { it >= 0 }, outAttemptId.takeIf { it > 0 })
            // Only a still-pending request is remembered, so a late answer to it can be recognised.
            if (talkState == TalkState.REQUESTING && outAttemptId > 0) {
                endedAttempts.addLast(outAttemptId)
                // Keeps at most 4 ids, dropping the oldest first.
                while (endedAttempts.size > 4) endedAttempts.removeFirst()
            }
            // Must run before discardOutgoing, which clears pendingTarget, outKey, outGrants, the
            // buffered audio and transcribeEnabled.
            outStreamId.takeIf { it >= 0 }?.let(::retainTranscriptMaterial)
            discardOutgoing()
            setState(TalkState.IDLE)
        }
        tone(ToneGenerator.TONE_PROP_BEEP, 70)
    }

    /**
     * Resets every per-talk field except outSeq and talkStartedAt, which startTalk resets.
     * Transcription must be turned on again for each talk.
     */
    private fun discardOutgoing() {
        outStreamId = -1
        outAttemptId = -1
        outKey = null
        outGrants = null
        outPrefix = null
        outEncoder?.release()
        outEncoder = null
        quickRequested = false
        preGrantBuffer.clear()
        preGrantFrames = 0
        pendingTarget = null
        synchronized(clearAudio) { clearAudio.clear() }
        transcribeEnabled = false
    }

    /** While true, outgoing plaintext frames are kept for transcription; cleared whenever the
     *  outgoing talk is discarded. */
    @Volatile var transcribeEnabled: Boolean = false

    /**
     * Releases the stream's decoder and its player source, then releases the audio route taken in
     * onStreamStart.
     */
    fun onStreamEnd(streamId: Int) {
        inStreams.remove(streamId)?.decoder?.release()
        player.endSource(streamId)
        AudioRouter.release()
    }

    /** Ends every in-flight stream and silences the mixer — called on socket disconnect. */
    fun onDisconnected() {
        stopTalk()
        // Pending transcript material is dropped along with its expiry callbacks.
        for (expiry in transcriptExpiry.values) transcriptHandler.removeCallbacks(expiry)
        transcriptExpiry.clear()
        pendingTranscripts.clear()
        synchronized(clearAudio) { clearAudio.clear() }
        for (s in inStreams.values) s.decoder?.release()
        inStreams.clear()
        player.stop()
        AudioRouter.reset()
    }

    /**
     * Starts your stream — only from IDLE. The echo target loops the microphone back to the
     * speaker; any other target sends a talk request. Returns false (with an error tone for a
     * target that isn't ready) if it can't.
     */
    fun startTalk(
        target: ConnectionTarget,
        user: PublicUser?,
        testTone: Boolean = false,
    ): Boolean {
        if (talkState != TalkState.IDLE) return false
        // The echo loop writes mic frames straight to the player with no request, pendingTarget or
        // attempt id.
        if (target == NoTarget) {
            setState(TalkState.TRANSMITTING)
            try {
                AudioRouter.acquire()
                tone(ToneGenerator.TONE_PROP_ACK, 90)
                mic.start { frame -> player.write(frame) }
                return true
            } catch (e: Exception) {
                mic.stop()
                AudioRouter.release()
                setState(TalkState.IDLE)
                reportMicrophoneStartFailure(e)
                return false
            }
        }
        // A missing user fails without a tone or a state change.
        if (user == null) return false
        if (!target.isReady()) {
            tone(ToneGenerator.TONE_SUP_ERROR)
            setState(TalkState.BUSY)
            // Main-looper task posted to run 700 ms later.
            Handler(Looper.getMainLooper()).postDelayed(VoiceEngineActionTask(this, 0), 700)
            return false
        }
        val payload = vault.buildPayload(target, user)
        val key = payload?.keyBytes()
        // A key is required only when target.isAvailable(); otherwise a null key continues as a
        // plaintext request.
        if (target.isAvailable() && key == null) {
            tone(ToneGenerator.TONE_SUP_ERROR); setState(TalkState.BUSY)
            Handler(Looper.getMainLooper()).postDelayed(VoiceEngineActionTask(this, 1), 700)
            return false
        }
        // These fields are set before the mic or test tone starts below, so the first frame sees
        // the complete outgoing setup.
        pendingTarget = target
        outKey = key
        outSeq = 0
        outStreamId = -1
        // Attempt ids stay positive and wrap back to 1.
        outAttemptId = nextAttemptId.updateAndGet(IntMapperTask(1))
        // Quick talk is requested only for channels marked quickTalk.
        quickRequested = target is ChannelTarget && target.channel.quickTalk
        synchronized(outgoingLock) { preGrantBuffer.clear(); preGrantFrames = 0 }
        synchronized(clearAudio) { clearAudio.clear() }
        talkStartedAt = SystemClock.elapsedRealtime()
        setState(TalkState.REQUESTING)
        // An envelope is sent only when a key exists; its grants come from the sealed payload.
        val envelope = if (key != null) {
            outPrefix = CryptoUtil.generateSalt()
            outGrants = (payload as? Sealed)?.grants
            // The envelope carries the cipher name, the key id, the base64 prefix and the device
            // grants.
            CryptoEnvelope("aes-256-gcm", targetKeyId(target), CryptoUtil.encodeBase64(outPrefix!!), outGrants)
        } else { outPrefix = null; outGrants = null; null }
        outEncoder = OpusEncoder.createOrNull()
        // The same codec string goes in the talk request and frames every packet in
        // preparePackets.
        outCodec = if (outEncoder != null) "opus/16000" else "pcm16/16000"
        ws()?.sendTalkStart(target, outCodec, envelope, outAttemptId, quickRequested)
        // Scripted test tone that feeds the live path instead of the microphone.
        if (testTone) {
            // Captured so the end callback can check whether this attempt is still current.
            val testAttemptId = outAttemptId
            testToneThread = thread(name = "pushtt-testtone") {
                for (frame in TestTone.INSTANCE.frames(3000)) {
                    // The loop ends early once the talk leaves REQUESTING and TRANSMITTING, pacing
                    // one frame every 20 ms.
                    if (talkState != TalkState.TRANSMITTING && talkState != TalkState.REQUESTING) break
                    onMicFrame(frame); Thread.sleep(20)
                }
                Handler(Looper.getMainLooper()).post(VoiceEngineTask(testAttemptId, this))
            }
        } else {
            try { mic.start(::onMicFrame) } catch (e: Exception) {
                // A failed mic start tells the server the attempt ended, with duration 0 and no
                // stream id.
                mic.stop(); ws()?.sendTalkEnd(0, null, outAttemptId.takeIf { it > 0 })
                discardOutgoing(); setState(TalkState.IDLE); reportMicrophoneStartFailure(e); return false
            }
        }
        return true
    }

    // -- transcript material --
    private val MAX_TRANSCRIBE_FRAMES = 3000
    private val clearAudio = ArrayList<ByteArray>()
    /**
     * Holds at most one material entry per stream id; retaining a stream again replaces its
     * earlier entry.
     */
    private val pendingTranscripts = TranscriptMaterialRegistry<TranscriptMaterial>()
    private val transcriptExpiry = ConcurrentHashMap<Int, Runnable>()
    /**
     * Expiry callbacks run on the main looper.
     */
    private val transcriptHandler = Handler(Looper.getMainLooper())

    data class TranscriptMaterial(
        val pcm: ByteArray,
        val target: ConnectionTarget,
        val key: ByteArray?,
        val grants: List<DeviceGrant>?,
    )

    /**
     * Keeps the drained plaintext of a finished stream together with the target key and grants.
     * The material is held in memory per stream and expires after 30 seconds unless taken.
     */
    private fun retainTranscriptMaterial(streamId: Int) {
        // Requires transcription to be on, some buffered audio and a pending target; any earlier
        // material for the same stream is replaced and its expiry cancelled.
        if (!transcribeEnabled) return
        val pcm = drainClearAudio() ?: return
        val target = pendingTarget ?: return
        discardTranscriptMaterial(streamId)
        pendingTranscripts.put(streamId, TranscriptMaterial(pcm, target, outKey, outGrants))
        val expiry = VoiceEngineTask(this, streamId)
        transcriptExpiry[streamId] = expiry
        transcriptHandler.postDelayed(expiry, 30_000)
    }

    /**
     * Cancels the expiry and hands over the material; returns null if it expired or was never
     * kept.
     */
    fun takeTranscriptMaterial(streamId: Int): TranscriptMaterial? {
        transcriptExpiry.remove(streamId)?.let { transcriptHandler.removeCallbacks(it) }
        return pendingTranscripts.take(streamId)
    }

    fun discardTranscriptMaterial(streamId: Int) {
        transcriptExpiry.remove(streamId)?.let { transcriptHandler.removeCallbacks(it) }
        pendingTranscripts.discard(streamId)
    }

    // -- replay playback --
    private val replayGen = AtomicInteger(0)
    /**
     * Read by UI calls while the pump thread advances the session.
     */
    @Volatile private var replaySession: ReplaySession? = null

    /** A replay in progress. Holds the already-decoded pcm so seeking is just an index move. */
    internal class ReplaySession(
        val gen: Int,
        val messageId: String,
        pcm: ByteArray,
        val recordingMs: Int,
    ) {
        val pcm = pcm
        /**
         * Rounds up, e.g. 1000 bytes gives 2 frames, the last one partial.
         */
        val totalFrames = (pcm.size + 640 - 1) / 640
        /**
         * Shared by the pump thread, seekReplay and toggleReplayPause.
         */
        val frame = AtomicInteger(0)
        val playing = AtomicBoolean(true)
    }

    data class ReplayState(
        val messageId: String,
        val positionMs: Int,
        val durationMs: Int,
        val playing: Boolean,
    )

    suspend fun replay(message: Message, target: ConnectionTarget?, speed: Float = 1f): Boolean {
        /**
         * The generation is taken before the fetch, so a later replay or stopReplay during
         * decoding makes this call return true without playing.
         */
        val gen = replayGen.incrementAndGet()
        val url = message.mediaId ?: return false
        val fetched = withContext(Dispatchers.IO) { AppHub.fetchMedia(url) }
        val bytes = fetched.bytes
        val envelope = message.envelope
        val codec = if (fetched.mime == AudioSpec.containerMime("opus/16000")) "opus/16000" else "pcm16/16000"
        // Sealed packets carry 16 extra bytes each.
        val packets = VoiceFraming.split(codec, bytes, (if (envelope != null) 16 else 0) + 640)
        if (packets.isEmpty()) return false
        val key = if (envelope != null) {
            if (target == null) return false
            vault.openEnvelope(target, envelope) ?: return false
        } else null
        val prefix = if (envelope != null) CryptoUtil.decodeBase64(envelope.nonce) else null
        val decoder = if (codec == "opus/16000") OpusDecoder.createOrNull() else null
        val out = ByteArrayOutputStream(bytes.size)
        try {
            packets.forEachIndexed { index, packet ->
                var body = packet
                if (key != null && prefix != null) {
                    // The packet index is the nonce counter; a packet that fails to decrypt is
                    // skipped.
                    body = runCatching { CryptoUtil.decryptWithNonce(key, prefix, index, packet) }.getOrNull()
                        ?: return@forEachIndexed
                }
                for (pcm in decoder?.decode(body) ?: listOf(body)) out.write(pcm)
            }
            // Collects any audio the decoder still holds after the last packet.
            decoder?.poll()?.forEach { out.write(it) }
        } finally {
            decoder?.release()
        }
        val pcm = out.toByteArray()
        if (pcm.isEmpty()) return false
        /**
         * recordingMs is taken from the unstretched audio, so position and duration stay in
         * original time; e.g. 320000 bytes gives 10000 ms.
         */
        val played = if (speed == 1f) pcm else TimeStretch.processBytes(pcm, speed)
        if (replayGen.get() != gen) return true
        // 16 kHz mono PCM16: 32 bytes per millisecond of the original recording.
        val session = ReplaySession(gen, message.id, played, pcm.size / 32)
        replaySession = session
        pumpReplay(session)
        return true
    }

    /**
     * The thread keeps looping until the generation changes. After the last frame it marks the
     * session paused at its end, so the thread and audio route stay held until stopReplay or a
     * newer replay.
     */
    private fun pumpReplay(session: ReplaySession) {
        AudioRouter.acquire()
        thread(name = "pushtt-replay") {
            // The first frames go out unpaced to fill the player.
            var burst = 10
            try {
                while (replayGen.get() == session.gen) {
                    if (!session.playing.get()) {
                        Thread.sleep(40)
                        continue
                    }
                    val start = session.frame.getAndIncrement() * 640
                    if (start >= session.pcm.size) {
                        session.frame.set(session.totalFrames)
                        session.playing.set(false)
                        continue
                    }
                    val end = minOf(start + 640, session.pcm.size)
                    player.write(session.pcm.copyOfRange(start, end))
                    if (burst > 0) {
                        burst--
                        continue
                    }
                    Thread.sleep(20)
                }
            } catch (_: InterruptedException) {
            } finally {
                AudioRouter.release()
            }
        }
    }

    fun replayState(): ReplayState? {
        val session = replaySession ?: return null
        // Scaled in Long to avoid overflow, e.g. 50 of 100 frames with recordingMs 4000 gives
        // 2000.
        val played = session.frame.get().coerceAtMost(session.totalFrames)
        return ReplayState(
            session.messageId,
            if (session.totalFrames == 0) 0
            else (played.toLong() * session.recordingMs / session.totalFrames).toInt(),
            session.recordingMs,
            session.playing.get(),
        )
    }

    fun seekReplay(fraction: Float) {
        val session = replaySession ?: return
        // The fraction is clamped, e.g. 0.5 of 100 frames moves to frame 50; 1 moves to the end,
        // and the pump then pauses.
        session.frame.set((fraction.coerceIn(0f, 1f) * session.totalFrames).toInt())
    }

    fun stopReplay() {
        // The new generation stops the pump thread at its next check and makes any replay still
        // decoding drop its result.
        replayGen.incrementAndGet()
        replaySession = null
    }

    fun toggleReplayPause() {
        val r = replaySession ?: return
        // A finished replay restarts from the beginning and plays.
        if (r.frame.get() >= r.totalFrames) r.frame.set(0).also { r.playing.set(true) }
        else r.playing.set(!r.playing.get())
    }

    // -- listen slider --
    /** Conversations turned below full volume; a conversation not in here plays at full gain. */
    private val listenGains = ConcurrentHashMap<String, Float>()

    /**
     * Volumes of 1 or more remove the entry; lower values are clamped, e.g. -0.2 becomes 0. The
     * gain applies to frames decoded after the change.
     */
    fun setListenVolume(convoKey: String, volume: Float) {
        if (volume >= 1f) {
            listenGains.remove(convoKey)
            return
        }
        listenGains[convoKey] = volume.coerceIn(0f, 1f)
    }

    fun shutdown() {
        when (talkState) {
            TalkState.REQUESTING, TalkState.TRANSMITTING -> stopTalk()
            // BUSY is cleared here directly rather than waiting for its posted task.
            TalkState.BUSY -> setState(TalkState.IDLE)
            TalkState.IDLE -> Unit
        }
        stopReplay()
        mic.stop(); player.stop(); AudioRouter.reset()
        for (s in inStreams.values) s.decoder?.release()
        inStreams.clear()
        tones?.release(); tones = null
    }
}
