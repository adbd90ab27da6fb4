package app.push.events

import kotlinx.serialization.Serializable

/** A device registered to the signed-in account (GET /api/v1/devices). */
@Serializable
data class BackendDevice(
    val id: String,
    val publicKey: String = "",
    val name: String = "",
    val platform: String = "",
    /** When it was registered (ISO time). */
    val createdAt: String = "",
)
