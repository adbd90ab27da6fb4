/*
 * Identifies a group member by device id and public key; two members are equal only when both
 * strings match.
 */
package offgrid

/** A group member: its [deviceId] and its [publicKey]. */
class OffGridMember(val deviceId: String, val publicKey: String) {
    override fun equals(other: Any?): Boolean = this === other || other is OffGridMember &&
        (deviceId == other.deviceId) && (publicKey == other.publicKey)

    override fun hashCode(): Int = deviceId.hashCode() * 31 + publicKey.hashCode()

    override fun toString(): String = "OffGridMember(deviceId=$deviceId, publicKey=$publicKey)"
}
