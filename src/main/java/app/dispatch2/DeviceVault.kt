package app.dispatch2

import android.content.SharedPreferences
import app.push.events.CryptoUtil
import app.push.events.KeyPair2

/**
 * This device's X25519 identity: made once, kept in the app's preferences, and sent as the
 * device's public key when it signs in or registers.
 */
class DeviceVault(private val prefs: SharedPreferences) {

    val keyPair: KeyPair2 = load() ?: CryptoUtil.generateKeyPair().also { pair ->
        prefs.edit()
            .putString("device_private_key", CryptoUtil.encodeBase64(pair.privateKey))
            .putString("device_public_key", CryptoUtil.encodeBase64(pair.publicKey))
            .apply()
    }

    /** The public key, base64 as the server stores it. */
    val publicKey: String get() = CryptoUtil.encodeBase64(keyPair.publicKey)

    private fun load(): KeyPair2? {
        val priv = prefs.getString("device_private_key", null) ?: return null
        val pub = prefs.getString("device_public_key", null) ?: return null
        return runCatching { KeyPair2(CryptoUtil.decodeBase64(priv), CryptoUtil.decodeBase64(pub)) }.getOrNull()
    }
}
