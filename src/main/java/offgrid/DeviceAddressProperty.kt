/*
 * Kotlin property reference for a peer's deviceAddress, read by casting the receiver to
 * DiscoveredPeer.
 */
package offgrid

import kotlin.jvm.internal.PropertyReference1Impl

object DeviceAddressProperty : PropertyReference1Impl(
    DiscoveredPeer::class.java,
    "deviceAddress",
    "getDeviceAddress()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as DiscoveredPeer).deviceAddress
}
