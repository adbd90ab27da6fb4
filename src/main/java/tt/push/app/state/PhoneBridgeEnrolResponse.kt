/*
 * Carries the server's reply to a bridge enrolment, decoded with kotlinx.serialization under a
 * fixed serial name.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Org
import push.app.core.PublicUser

/**
 * Every field has a default, so a reply missing any key still decodes: kind becomes radio,
 * nullable fields null, keyed false, totMs 120000 and pollMs 20000.
 */
@Serializable
@SerialName("tt.push.app.state.AppStore.PhoneBridgeEnrolResponse")
data class PhoneBridgeEnrolResponse(
    val kind: String = "radio",
    val token: String? = null,
    val user: PublicUser? = null,
    val org: Org? = null,
    val channelId: String? = null,
    val keyed: Boolean = false,
    val totMs: Long = 120_000L,
    val pollMs: Long = 20_000L,
    val defaultReceiverUrl: String? = null,
)
