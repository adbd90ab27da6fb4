package push.app.core

import app.push.events.BackendDevice
import kotlinx.serialization.Serializable

/** Response bodies of the device, profile and message endpoints that ApiClient decodes. */
class Api {

    @Serializable
    data class DevicesResponse(val devices: List<BackendDevice> = emptyList())

    /** GET /me, read only for the user's registered device keys. */
    @Serializable
    data class MeDevicesResponse(val user: MeDevices)

    @Serializable
    data class MeDevices(val deviceKeys: List<DeviceKey> = emptyList())

    @Serializable
    data class AvatarResponse(val avatarUrl: String? = null)

    /** A missing message decodes as null. */
    @Serializable
    data class MessageResponse(val message: Message? = null)
}
