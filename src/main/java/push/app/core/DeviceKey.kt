package push.app.core

import kotlinx.serialization.Serializable

/**
 * A device's key. [id] is the device id; [publicKey] is its public key, empty when absent.
 */
@Serializable
data class DeviceKey(
    val id: String,
    val publicKey: String = "",
) {
    /** The id a key is shown and compared by (the verification screen's device labels): the device id. */
    val keyId: String get() = id
}
