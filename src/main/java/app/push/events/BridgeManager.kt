package app.push.events

import android.content.SharedPreferences
import push.app.core.Channel
import push.app.core.CryptoEnvelope
import push.app.core.DeviceKey
import push.app.core.PublicUser

/**
 * The talk keys of this device ([device] is its X25519 identity): a channel's key is the one
 * sealed to this device (the channel's wrappedKey, or a grant in an envelope it opened) and is
 * kept in [prefs]; a direct talk gets a fresh key sealed to the devices of both users.
 */
class BridgeManager(private val device: KeyPair2, private val prefs: SharedPreferences) {

    /** A key to seal talk with; a [Sealed] one also carries its grants. */
    open class TalkKey(val key: ByteArray) {
        fun keyBytes(): ByteArray = key
    }

    /** The key this device holds for [channel], or null. */
    fun channelKey(channel: Channel): ByteArray? {
        prefs.getString("channel_key:${channel.id}", null)?.let { stored ->
            return runCatching { CryptoUtil.decodeBase64(stored) }.getOrNull()
        }
        val wrapped = channel.wrappedKey ?: return null
        val key = runCatching { CryptoUtil.openSealedBox(CryptoUtil.decodeBase64(wrapped), device) }.getOrNull()
            ?: return null
        rememberChannelKey(channel.id, key)
        return key
    }

    /** [channel]'s key sealed to the device whose public key is [spki] (base64), or null without the key. */
    fun wrapChannelKey(channel: Channel, spki: String): String? =
        channelKey(channel)?.let { CryptoUtil.encodeBase64(CryptoUtil.sealBox(it, CryptoUtil.decodeBase64(spki))) }

    private fun rememberChannelKey(channelId: String, key: ByteArray) {
        prefs.edit().putString("channel_key:$channelId", CryptoUtil.encodeBase64(key)).apply()
    }

    /**
     * The key to seal talk to [target] with, [user] being the one talking: the channel's key, or
     * for a direct talk a fresh key sealed to every device of both users. Null when there is no
     * key (the echo test, a channel whose key this device lacks, a user without devices).
     */
    fun buildPayload(target: ConnectionTarget, user: PublicUser): TalkKey? = when (target) {
        is ChannelTarget -> channelKey(target.channel)?.let { TalkKey(it) }
        is DmTarget -> {
            val key = CryptoUtil.generateSecret()
            val grants = CryptoUtil.wrapForDevices(key, ArrayList<DeviceKey>(target.user.devices + user.devices))
            // Nobody on the other side could open it without one of their devices.
            if (grants.none { grant -> target.user.devices.any { it.id == grant.deviceId } }) null
            else Sealed(key, grants)
        }
        else -> null
    }

    /**
     * The key of a stream or message from [target] sealed under [envelope]: a grant sealed to
     * this device, else the channel's key; null when neither opens.
     */
    fun openEnvelope(target: ConnectionTarget, envelope: CryptoEnvelope): ByteArray? {
        val granted = CryptoUtil.unsealFirstGrant(envelope.grants, device)
        if (target is ChannelTarget) {
            if (granted != null) {
                rememberChannelKey(target.channel.id, granted)
                return granted
            }
            return channelKey(target.channel)
        }
        return granted
    }

    // --- bridge ---

    /** This device's public key, base64 as the server stores it; a bridge enrols with it. */
    val publicId: String get() = CryptoUtil.encodeBase64(device.publicKey)

    /** This device's public key, the identity the off-grid group knows it by. */
    fun publicKey(): String = publicId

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

    // --- crypto ---

    /** This device's X25519 identity; a new channel's key is sealed to its public key. */
    val identity: KeyPair2 get() = device
}
