package push.app.core

import kotlinx.serialization.Serializable

/** The body of /org/managed-devices; an absent list decodes as empty. */
@Serializable
data class ManagedDevicesResponse(
    val devices: List<ManagedHandset> = emptyList(),
)
