package push.app.core

import kotlinx.serialization.Serializable

/** A device policy together with its version number. */
@Serializable
data class DevicePolicyResponse(
    val policy: DevicePolicy = DevicePolicy(),
    val version: Int = 0,
)
