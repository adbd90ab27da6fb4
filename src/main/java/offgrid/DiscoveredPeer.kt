/*
 * Pairs a peer's display name with its device address, under a custom toString label.
 */
package offgrid

data class DiscoveredPeer(val displayName: String, val deviceAddress: String) {
    override fun toString(): String =
        "OffGridDiscoveredPeer(displayName=$displayName, deviceAddress=$deviceAddress)"
}
