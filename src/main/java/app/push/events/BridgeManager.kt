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
}
