package tt.push.app.voice

// Decisions behind the floating push-to-talk pills, kept apart from the window code.

/** How far the old single-target restore can go: not at all, once a target resolves, or now. */
internal fun legacyOverlayRestoreState(
    enabled: Boolean,
    hasPermission: Boolean,
    hasStoredTargets: Boolean,
    storedTargetKey: String?,
): LegacyOverlayRestoreState = when {
    !enabled || !hasPermission -> LegacyOverlayRestoreState.NONE
    hasStoredTargets || storedTargetKey != null -> LegacyOverlayRestoreState.READY
    else -> LegacyOverlayRestoreState.WAITING_FOR_TARGET
}

/** A restore is retried while some of the wanted [keys] did not attach. */
internal fun needsOverlayAttachRetry(keys: Set<String>, attachedKeys: Set<String>): Boolean =
    !attachedKeys.containsAll(keys)

/**
 * Overlay state belongs to the user who set it up ([storedOwner], else the signed-in
 * [currentUserId]); it is cleared when another [userId] signs in. Without any state, or without a
 * known owner, nothing is cleared.
 */
internal fun shouldClearOverlayForAuthentication(
    storedOwner: String?,
    currentUserId: String?,
    userId: String,
    hasOverlayState: Boolean,
): Boolean {
    if (!hasOverlayState) return false
    val owner = storedOwner ?: currentUserId ?: return false
    return owner != userId
}

/**
 * What a pill shows: its own talk follows the engine's [talkState] (requesting until the grant),
 * a peer's stream shows as receiving, and another talk in progress shows as busy.
 */
internal fun overlayPresentation(
    ownsTalk: Boolean,
    anyOverlayTalk: Boolean,
    talkState: VoiceEngine.TalkState?,
    receiving: Boolean,
): OverlayPresentation = when {
    ownsTalk -> when (talkState) {
        VoiceEngine.TalkState.TRANSMITTING -> OverlayPresentation.TRANSMITTING
        VoiceEngine.TalkState.BUSY -> OverlayPresentation.BUSY
        else -> OverlayPresentation.REQUESTING
    }
    receiving -> OverlayPresentation.RECEIVING
    anyOverlayTalk -> OverlayPresentation.BUSY
    talkState == VoiceEngine.TalkState.REQUESTING || talkState == VoiceEngine.TalkState.TRANSMITTING -> OverlayPresentation.BUSY
    else -> OverlayPresentation.IDLE
}

/**
 * Whether a pill may talk: it must be attached and have a target; while the connection is down
 * only the echo test talks; a receiving pill waits; a target that is not ready is text only, one
 * without an encryption key cannot talk.
 */
internal fun overlayTalkEligibility(
    hasTarget: Boolean,
    talkAllowed: Boolean,
    echoTest: Boolean,
    ready: Boolean,
    hasKey: Boolean,
    receiving: Boolean,
    attached: Boolean,
): OverlayTalkEligibility = when {
    !attached -> OverlayTalkEligibility.UNAVAILABLE
    !hasTarget -> if (talkAllowed) OverlayTalkEligibility.UNAVAILABLE else OverlayTalkEligibility.CONNECTING
    !talkAllowed && !echoTest -> OverlayTalkEligibility.CONNECTING
    receiving -> OverlayTalkEligibility.RECEIVING
    !ready -> OverlayTalkEligibility.TEXT_ONLY
    !hasKey -> OverlayTalkEligibility.NO_KEY
    else -> OverlayTalkEligibility.ALLOWED
}
