package app.push.events

import push.app.core.CryptoEnvelope
import push.app.core.PublicUser

/** An incoming call from another user. */
data class CallIncoming(
    val callId: String,
    val from: PublicUser,
    val video: Boolean,
    /** The caller's crypto envelope, or null when none was sent. */
    val envelope: CryptoEnvelope?,
) : StreamEvent()
