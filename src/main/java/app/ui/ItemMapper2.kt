/*
 * Maps one value according to caseIndex, which is fixed at construction. Cases 0 to 2, 4, 5, 14
 * and 17 read a single field, and 16 derives a lowercase name. Cases 3 and 8 build display text
 * and case 15 yields a boolean. The remaining cases cast the argument and return Unit, mostly
 * after handing it to AppHub or VideoOutput. Apart from cases 7 and the final branch, which accept
 * null, a null argument or one of the wrong type throws on the cast. Any unmatched index,
 * including a negative one, takes the final Surface branch.
 */
package app.ui

import android.view.Surface
import app.dispatch2.AppHub
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import push.app.core.Channel
import push.app.core.MailConversation
import push.app.core.MailMessage
import push.app.core.Message
import push.app.core.RadarFrame
import tt.push.app.ui.talk.ChannelMember
import tt.push.app.voice.TalkAttempt
import app.video.InboundStream
import video.VideoOutput

internal class ItemMapper2(@JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        0 -> ((value as RadarFrame).path)
        1 -> ((value as MailConversation).threadKey)
        2 -> ((value as MailMessage).id)
        3 -> {
            val millis = value as Long
            // A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe
            // class is shared between calls. Because the zone is forced to UTC, the literal Z is
            // accurate: 0L gives 1970-01-01T00:00:00Z and 86400000L gives 1970-01-02T00:00:00Z.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(Date(millis))
        }

        4 -> ((value as ChannelMember).displayName)
        5 -> ((value as ChannelMember).id)
        6 -> {
            // Accepts the text without acting on it.
            value as String
            Unit
        }

        7 -> {
            // A null value falls back to the fixed removal message.
            AppHub.postStatus(1800L, value as String? ?: "Removed from the directory")
            Unit
        }

        8 -> {
            val count = value as Int
            // For example, 0 yields "Add to channel" and 3 yields "Add 3 to channel".
            if (count == 0) "Add to channel" else "Add $count to channel"
        }

        9 -> {
            AppHub.stopTalkAttempt(value as TalkAttempt)
            Unit
        }

        10 -> {
            AppHub.playMessageTone(value as Message, 1.0f)
            Unit
        }

        11 -> {
            AppHub.playMessageTone(value as Message, 1.0f)
            Unit
        }

        12 -> {
            AppHub.stopTalkAttempt(value as TalkAttempt)
            Unit
        }

        13 -> {
            AppHub.voiceEngine.seekReplay((value as Float))
            Unit
        }

        14 -> ((value as Channel).key)
        15 -> (!((value as Channel).isHidden))
        // Locale.ROOT keeps the lowercasing independent of the device language, so the same name
        // always gives the same result.
        16 -> ((value as Channel).name.lowercase(Locale.ROOT))
        17 -> ((value as InboundStream).streamId)
        else -> {
            // The surface is only cast and never used, so null is accepted and surfaceChanged runs
            // either way.
            value as Surface?
            VideoOutput.surfaceChanged()
            Unit
        }
    }

}
