package app.video

import app.push.events.CryptoUtil
import push.app.core.CryptoEnvelope
import push.app.core.PublicUser

class InboundStream(
    val id: Int,
    val from: PublicUser,
    convoKey: String,
    val codec: String,
    val width: Int,
    val height: Int,
    val rotation: Int,
    encryptedKey: CryptoEnvelope?,
    val sessionKey: ByteArray?,
) {
    @Volatile
    var decoder: VideoDecoder? = null

    // Key opened from the envelope; null when there is none or it cannot be opened.
    val decryptedKey: ByteArray? = encryptedKey?.let {
        runCatching { CryptoUtil.unwrapKey(it.wrappedKey) }.getOrNull()
    }
}
