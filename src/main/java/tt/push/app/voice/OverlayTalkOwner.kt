package tt.push.app.voice

// Owns at most one overlay-started talk attempt together with the target key it was
// started for. Release only succeeds for the matching key and attempt.
internal class OverlayTalkOwner {
    var key: String? = null
        private set

    private var attempt: TalkAttempt? = null

    fun currentAttempt(candidate: String): TalkAttempt? =
        if (key == candidate) attempt else null

    fun tryAcquire(
        candidate: String,
        targetAvailable: Boolean,
        start: () -> TalkAttempt?,
    ): TalkAttempt? {
        // Only one attempt is held at a time, and an unavailable target never calls start.
        if (key != null || !targetAvailable) return null
        // The key is recorded only after start returns an attempt, so a failed start leaves the
        // owner free.
        val started = start() ?: return null
        key = candidate
        attempt = started
        return started
    }

    /**
     * Returns the key of an attempt that is no longer active and frees the slot; while the attempt
     * is active nothing changes.
     */
    fun clearIfEnded(isActive: (TalkAttempt) -> Boolean): String? {
        val current = attempt ?: return null
        if (isActive(current)) return null
        val owner = key
        key = null
        attempt = null
        return owner
    }

    fun release(candidate: String, expected: TalkAttempt): TalkAttempt? {
        // Both key and attempt must match, so a stale release for an older attempt on the same key
        // is ignored.
        if (key != candidate || attempt != expected) return null
        key = null
        val released = attempt
        attempt = null
        return released
    }
}
