/*
 * Serializable envelope describing encryption parameters, optionally carrying per-device grants.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CryptoEnvelope(
    val alg: String = "aes-256-gcm",
    val keyId: String,
    val nonce: String,
    val grants: List<DeviceGrant>? = null,
)
