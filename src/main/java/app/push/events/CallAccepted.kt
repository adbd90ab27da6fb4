/*
 * Stream event for an accepted call, with the accepting user and an optional envelope.
 */
package app.push.events

import push.app.core.CryptoEnvelope
import push.app.core.PublicUser

data class CallAccepted(val callId: String, val from: PublicUser,
                        val envelope: CryptoEnvelope?) : StreamEvent()
