/*
 * Maps voice-engine and connection conditions to a talk-button state and turns that state into
 * display text. resolveTalkState picks the state, talkStatusRes maps each state to a string
 * resource, and talkStatusText formats it, filling in a speaker name only while receiving.
 */
package app.channel

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tt.push.app.voice.VoiceEngine

internal object TalkStatusUtils {
    @Composable
    fun talkStatusText(v: app.channel.TalkState, s: String?): String {
        // Without a speaker name the generic ptt_someone string fills the placeholder.
        return if (v == app.channel.TalkState.RECEIVING) {
            stringResource(talkStatusRes(v), s ?: stringResource(tt.push.app.R.string.ptt_someone))
        } else {
            stringResource(talkStatusRes(v))
        }
    }

    fun talkStatusRes(v: app.channel.TalkState): Int = when (v) {
        app.channel.TalkState.IDLE -> tt.push.app.R.string.ptt_hold_to_talk
        app.channel.TalkState.OFFLINE -> tt.push.app.R.string.ptt_reconnecting
        app.channel.TalkState.REQUESTING -> tt.push.app.R.string.ptt_connecting
        app.channel.TalkState.TRANSMITTING -> tt.push.app.R.string.ptt_transmitting
        app.channel.TalkState.RECEIVING -> tt.push.app.R.string.ptt_someone_talking
        app.channel.TalkState.BUSY -> tt.push.app.R.string.ptt_channel_busy
        app.channel.TalkState.NO_KEY -> tt.push.app.R.string.ptt_no_key
        app.channel.TalkState.NO_VOICE -> tt.push.app.R.string.ptt_text_only
    }

    fun resolveTalkState(
        talk: VoiceEngine.TalkState,
        s: String?,
        hasKey: Boolean,
        connected: Boolean,
        voiceEnabled: Boolean,
        available: Boolean
    ): app.channel.TalkState = when {
        // Checks run in priority order: missing voice, then missing key, then offline, then engine
        // states, and only then an active speaker. E.g. voice on, key present, disconnected but
        // available, engine idle and s = "Ann" yields RECEIVING.
        !voiceEnabled -> app.channel.TalkState.NO_VOICE
        !hasKey -> app.channel.TalkState.NO_KEY
        // Being either connected or available is enough to avoid OFFLINE.
        !connected && !available -> app.channel.TalkState.OFFLINE
        talk == VoiceEngine.TalkState.BUSY -> app.channel.TalkState.BUSY
        talk == VoiceEngine.TalkState.REQUESTING -> app.channel.TalkState.REQUESTING
        talk == VoiceEngine.TalkState.TRANSMITTING -> app.channel.TalkState.TRANSMITTING
        s != null -> app.channel.TalkState.RECEIVING
        else -> app.channel.TalkState.IDLE
    }
}
