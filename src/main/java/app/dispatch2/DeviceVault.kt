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

    /** This device's settings as the bridge keeps them: strings by key in the app's preferences. */
    class Settings(private val prefs: SharedPreferences) {
        fun putString(key: String, value: String) {
            prefs.edit().putString(key, value).apply()
        }

        fun remove(key: String) {
            prefs.edit().remove(key).apply()
        }

        fun getSetting(key: String): String? = prefs.getString(key, null)
    }

    val sharedPreferences = Settings(prefs)

    val store: Settings get() = sharedPreferences

    /** Bridge mode on ("bridge_mode" "1"): this phone runs as the bridge it was enrolled as. */
    fun setBridgeMode(enabled: Boolean) {
        sharedPreferences.putString("bridge_mode", if (enabled) "1" else "0")
    }

    /** Whether an ADS-B or AIS bridge polls its receiver ("bridge_receiver_enabled" "1"). */
    fun setBridgeReceiverEnabled(enabled: Boolean) {
        sharedPreferences.putString("bridge_receiver_enabled", if (enabled) "1" else "0")
    }

    /** The enrolled bridge kind: "radio", "ais" or "adsb"; empty before enrolment. */
    fun getBridgeKind(): String = store.getSetting("bridge_kind").orEmpty()

    /** How often a receiver bridge sends what it polled, as enrolment stored it. */
    fun getPollMs(): Long = store.getSetting("bridge_poll_ms")?.toLongOrNull() ?: 20_000L

    private fun load(): KeyPair2? {
        val priv = prefs.getString("device_private_key", null) ?: return null
        val pub = prefs.getString("device_public_key", null) ?: return null
        return runCatching { KeyPair2(CryptoUtil.decodeBase64(priv), CryptoUtil.decodeBase64(pub)) }.getOrNull()
    }
}
