/*
 * Turns Wi-Fi Direct peer-list callbacks into a filtered, deduplicated, sorted peer list and
 * publishes it to the session's view model.
 */
package offgrid

import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager.Channel
import android.net.wifi.p2p.WifiP2pManager.PeerListListener

internal class PeerListener(
    private val service: WifiDirectSession,
    private val channel: Channel,
) : PeerListListener {

    override fun onPeersAvailable(peerList: WifiP2pDeviceList) {
        // Channel is compared by identity, so callbacks from a replaced channel or a closed
        // session are ignored.
        if (service.closed || service.channel !== channel) return
        // Devices with no address are dropped, blank names become "Nearby device", the first entry
        // per address wins, and the list is sorted by name, then address.
        val peers = peerList.deviceList.map { device ->
            DiscoveredPeer(
                displayName = device.deviceName.orEmpty().ifBlank { "Nearby device" },
                deviceAddress = device.deviceAddress.orEmpty(),
            )
        }.filter { it.deviceAddress.isNotBlank() }
            .distinctBy { it.deviceAddress }
            .sortedWith(compareBy(DiscoveredPeer::displayName, DiscoveredPeer::deviceAddress))
        // lastError holds the last logged peer count, so a change such as 0 to 2 is logged but a
        // repeated 2 is not.
        if (peers.size != service.lastError) {
            service.lastError = peers.size
            service.viewModel.logStage(
                Stage.DISCOVER,
                "peers=${peers.size}${if (peers.isEmpty()) " (nobody visible yet)" else ""}",
            )
        }
        service.viewModel.nearbyPeers.value = peers
        // Set even for an empty list, marking that discovery has answered at least once.
        service.viewModel.peersReady.value = true
        if (peers.isEmpty()) {
            service.viewModel.setStatus("Looking for nearby radios…")
        }
    }
}
