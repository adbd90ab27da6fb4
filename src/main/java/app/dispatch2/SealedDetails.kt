package app.dispatch2

import app.push.events.CryptoUtil
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** This AES-GCM ciphertext with the [iv] it was sealed under, as the JSON object a request carries. */
internal fun ByteArray.toJsonObject(iv: ByteArray): JsonObject = buildJsonObject {
    put("alg", "aes-256-gcm")
    put("iv", CryptoUtil.encodeBase64(iv))
    put("ciphertext", CryptoUtil.encodeBase64(this@toJsonObject))
}
