/*
 * Serializable pairing of a device id with a list of GrantedKey entries; both fields are required.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class GrantDeviceKeysRequest(
    val deviceId: String,
    val keys: List<GrantedKey>,
)
