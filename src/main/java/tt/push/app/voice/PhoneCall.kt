package tt.push.app.voice

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.dispatch2.AppHub
import app.push.events.ApiClient
import app.push.events.PhoneCancelled
import app.push.events.PhoneIncoming
import app.push.events.SmsIncoming
import app.push.events.VoicemailNew
import app.push.events.StreamEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import push.app.core.PhoneCallerId

/**
 * The carrier phone call (a number's call over the phone network, not an encrypted session): one at a time,
 * placed from a number or verified caller ID with a voice token, or rung in by the backend's `phone/incoming`.
 * The carrier's side runs on the backend (`/phone/voice/calls`); this follows its state while the call lasts.
 */
object PhoneCall {
    enum class State { Idle, Connecting, Ringing, Connected, Ended }

    /** A call ringing this phone, until answered, declined or cancelled. */
    class Incoming(val callId: String, val from: String, val to: String, val room: String, val expiresAtRealtime: Long)

    var state by mutableStateOf(State.Idle)
        private set
    var peer by mutableStateOf("")
        private set
    var connectedAtRealtime by mutableStateOf<Long?>(null)
        private set
    var error by mutableStateOf<String?>(null)
        private set
    var muted by mutableStateOf(false)
        private set
    var speaker by mutableStateOf(false)
        private set
    var incoming by mutableStateOf<Incoming?>(null)
        private set

    private var callId: String? = null
    private var audio: AudioManager? = null
    private var follow: Job? = null

    /** Calls [display] as [id], with the voice token [from]. */
    fun place(context: Context, from: String, id: PhoneCallerId, display: String) {
        start(context, display)
        AppHub.scope.launch {
            runCatching {
                ApiClient.postResource("/phone/voice/calls", buildJsonObject {
                    put("token", from); put("callerId", id.id); put("to", display)
                }.toString())
            }.onSuccess { if (state == State.Connecting) follow(it) else hangUpLate(it) }.onFailure { fail(it) }
        }
    }

    /** Answers the ringing call (the voice token [from]). */
    fun answer(context: Context, from: String) {
        val ringing = incoming ?: return
        incoming = null
        start(context, ringing.from)
        callId = ringing.callId
        AppHub.scope.launch {
            runCatching { ApiClient.postResource("/phone/voice/calls/${ringing.callId}/answer", buildJsonObject { put("token", from) }.toString()) }
                .onSuccess { follow(it) }.onFailure { fail(it) }
        }
    }

    fun decline(context: Context) {
        val ringing = incoming ?: return
        incoming = null
        AppHub.scope.launch { runCatching { ApiClient.postResource("/phone/voice/calls/${ringing.callId}/decline", "{}") } }
    }

    /** Ends the call from this side. */
    fun end() {
        val id = callId
        if (id == null) { state = State.Ended; return }
        AppHub.scope.launch {
            runCatching { ApiClient.postResource("/phone/voice/calls/$id/hangup", "{}") }.onSuccess { update(it) }.onFailure { fail(it) }
        }
    }

    /** Back to no call (after the call screen closed). */
    fun clear() {
        follow?.cancel()
        giveAudioBack()
        callId = null
        state = State.Idle
        connectedAtRealtime = null
        error = null
        peer = ""
    }

    /** Unmutes the mic and turns the speaker off again if this call changed them. */
    private fun giveAudioBack() {
        if (muted) audio?.isMicrophoneMute = false
        if (speaker) audio?.isSpeakerphoneOn = false
        muted = false
        speaker = false
    }

    fun toggleMute() {
        muted = !muted
        audio?.isMicrophoneMute = muted
    }

    fun toggleSpeaker() {
        speaker = !speaker
        audio?.isSpeakerphoneOn = speaker
    }

    /** Sends a keypad digit to the far end (menus, PINs). */
    fun sendDtmf(digit: String) {
        val id = callId ?: return
        if (state != State.Connected) return
        AppHub.scope.launch { runCatching { ApiClient.postResource("/phone/voice/calls/$id/dtmf", buildJsonObject { put("digits", digit) }.toString()) } }
    }

    fun sendDigits(digits: String) = sendDtmf(digits)

    /** The backend's call events: a call ringing in, or one its caller gave up on. */
    fun onEvent(event: StreamEvent) {
        when (event) {
            is PhoneIncoming -> if (state == State.Idle || state == State.Ended) {
                incoming = Incoming(event.callId, event.from, event.to, event.room, SystemClock.elapsedRealtime() + event.expiresInSec * 1000L)
            }
            is PhoneCancelled -> if (incoming?.callId == event.callId) incoming = null
            else -> {}
        }
    }

    private fun start(context: Context, display: String) {
        follow?.cancel()
        giveAudioBack()
        audio = context.getSystemService(AudioManager::class.java)
        peer = display
        error = null
        connectedAtRealtime = null
        callId = null
        state = State.Connecting
    }

    /** Follows the call's state on the carrier until it ends. */
    private fun follow(answer: String) {
        update(answer)
        follow = AppHub.scope.launch {
            while (state != State.Ended && state != State.Idle) {
                delay(500)
                val id = callId ?: break
                runCatching { ApiClient.getResource("/phone/voice/calls/$id") }.onSuccess { update(it) }
            }
        }
    }

    private fun update(answer: String) {
        val call = ApiClient.json.parseToJsonElement(answer).jsonObject["call"]!!.jsonObject
        callId = call["id"]!!.jsonPrimitive.content
        if (state == State.Idle) return
        state = when (call["state"]!!.jsonPrimitive.content) {
            "ringing" -> State.Ringing
            "answered" -> State.Connected.also { if (connectedAtRealtime == null) connectedAtRealtime = SystemClock.elapsedRealtime() }
            else -> State.Ended
        }
        // An ended call shows no running timer.
        if (state == State.Ended) connectedAtRealtime = null
    }

    /** Hangs up a placed call whose id came back after this side had already ended it. */
    private fun hangUpLate(answer: String) {
        val id = ApiClient.json.parseToJsonElement(answer).jsonObject["call"]!!.jsonObject["id"]!!.jsonPrimitive.content
        AppHub.scope.launch { runCatching { ApiClient.postResource("/phone/voice/calls/$id/hangup", "{}") } }
    }

    private fun fail(e: Throwable) {
        error = e.message ?: "call failed"
        state = State.Ended
        connectedAtRealtime = null
    }
}

/** The backend's carrier events (AppHub hands each over): calls to [PhoneCall]; an SMS or voicemail counts up [changes], so the phone screen loads again. */
object PhoneEvents {
    val changes = mutableIntStateOf(0)

    fun onEvent(event: StreamEvent) {
        if (event is SmsIncoming || event is VoicemailNew) changes.intValue++
        PhoneCall.onEvent(event)
    }
}
