/*
 * Serializable candidate record: userId, deviceId and devicePublicKey are required, while absent
 * names decode as empty and distanceM as null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class OfferCandidatePick(
    val userId: String,
    val displayName: String = "",
    val username: String = "",
    val deviceId: String,
    val devicePublicKey: String,
    val distanceM: Int? = null,
)
