package app.channel

import app.dispatch2.AppHub
import app.push.events.ConnectionTarget
import tt.push.app.voice.TalkAttempt

/**
 * Holds at most one talk attempt, owned by a single input source.
 */
class TalkAttemptSlot {
    var owner: InputSource? = null
    var attempt: TalkAttempt? = null

    fun release(source: InputSource, stop: (TalkAttempt) -> Unit): Boolean {
        // Only the owning source may release. It returns true only when an attempt was actually
        // stopped.
        if (owner != source) return false
        owner = null
        val current = attempt ?: return false
        attempt = null
        stop(current)
        return true
    }

    fun clear(stop: (TalkAttempt) -> Unit) {
        if (owner == null) return
        owner = null
        val current = attempt ?: return
        attempt = null
        stop(current)
    }

    fun acquire(
        source: InputSource,
        isActive: (TalkAttempt) -> Boolean,
        startAttempt: () -> TalkAttempt?
    ): Boolean {
        // An attempt that is no longer active frees the slot, so a stale owner cannot block a new
        // acquire.
        attempt?.let { if (!isActive(it)) { owner = null; attempt = null } }
        if (owner != null) return false
        // A null start leaves the slot empty and returns false.
        val next = startAttempt() ?: return false
        owner = source
        attempt = next
        return true
    }

    /** A held press on the pad: talks on [target] when [canTalk], else shows the pad's [status] on the status line. */
    fun begin(target: ConnectionTarget?, canTalk: Boolean, status: String) {
        if (target == null || !canTalk) return AppHub.postStatus(1800, status)
        acquire(InputSource.TOUCH, AppHub::isTalkAttemptActive) { AppHub.startTalk(target) }
    }

    /** An accessibility click, which cannot hold: stops the attempt it started, else starts one. */
    fun toggle(target: ConnectionTarget?, canTalk: Boolean) {
        if (release(InputSource.ACCESSIBILITY, AppHub::stopTalkAttempt) || target == null || !canTalk) return
        acquire(InputSource.ACCESSIBILITY, AppHub::isTalkAttemptActive) { AppHub.startTalk(target) }
    }

    /** The press ended (or the pad left the screen): stops whatever attempt the slot holds. */
    fun end() = clear(AppHub::stopTalkAttempt)

    /** A held press on a monitor card: talks on [target]. */
    fun begin(target: ConnectionTarget) = begin(target, true, "")

    /** The press on a monitor card ended: stops the attempt its touch started. */
    fun release() = release(InputSource.TOUCH, AppHub::stopTalkAttempt)
}
