package push.app.core

import kotlinx.serialization.Serializable

/** A wrapped key granted to a device. */
@Serializable
data class DeviceGrant(
    val deviceId: String,
    val wrappedKey: String,
)
