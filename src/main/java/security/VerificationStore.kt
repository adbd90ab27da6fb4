package security

import push.app.core.DeviceKey

/**
 * The safety numbers the user marked verified on this phone, by pair of devices (CallRequestAction
 * stores or forgets one). A pair counts as verified while its stored number is the one the two keys
 * give now, so a changed key reads unverified again. Kept in memory for the app's run.
 */
class VerificationStore {
    val entries: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** Whether [number] is the one stored for this pair. */
    fun isVerified(myDevice: DeviceKey, peerUserId: String, peerDevice: DeviceKey, number: String): Boolean =
        entries[entryKey(myDevice, peerUserId, peerDevice)] == number

    companion object {
        /** The pair key: my device, the peer's user id and the peer's device. */
        fun entryKey(myDevice: DeviceKey, peerUserId: String, peerDevice: DeviceKey): String =
            "${myDevice.id}|$peerUserId|${peerDevice.id}"
    }
}
