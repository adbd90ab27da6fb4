/*
 * Fills an encryption envelope as a function object that putJsonObject can call. It writes the
 * algorithm label, a key id, the Base64 nonce, and grants when present.
 */
package app.dispatch2

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.CryptoUtil
import app.push.events.BridgeManager.TalkKey

class EnvelopeBuilder(
    private val target: ConnectionTarget,
    private val nonce: ByteArray,
    private val key: TalkKey?
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(bd: JsonObjectBuilder) {
        bd.put("alg", "aes-256-gcm")
        // Channel targets use the channel id as the key id, and every other target uses "dm".
        bd.put("keyId", if (target is ChannelTarget) target.channel.id else "dm")
        bd.put("nonce", CryptoUtil.encodeBase64(nonce))
        // The grants field is left out when encodeGrants returns null.
        AppHub.encodeGrants(key)?.let { bd.put("grants", it) }
    }
}
