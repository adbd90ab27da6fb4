package tt.push.app

import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowWifiP2pManager
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in for the Wi-Fi Direct radios around the phone (a device): Robolectric's WifiP2pManager
 * shadow keeps each channel's connection info and answers connect and requestConnectionInfo; this
 * adds what it lacks and answers connection info from the radio's own state. Each channel the app opens is one radio (named [nextName] when opened);
 * discoverPeers makes it visible and requestPeers lists the other visible radios; connect forms a
 * group with the radio asked (which owns it, unless the asker already does), whose owner address is
 * this machine's loopback; removeGroup by the owner ends the group for all, by a member only for
 * it. Each change is broadcast as the platform does (PEERS_CHANGED, CONNECTION_STATE_CHANGE).
 */
@Implements(WifiP2pManager::class)
class NearbyRadios : ShadowWifiP2pManager() {
    private class Radio(val name: String, val address: String, val context: Context) {
        var visible = false
        var owner: Radio? = null
        var info = WifiP2pInfo()
    }

    companion object {
        private val radios = LinkedHashMap<WifiP2pManager.Channel, Radio>()
        private val main = Handler(Looper.getMainLooper())

        /** The device name of the next radio the app opens. */
        @JvmStatic var nextName = "This phone"

        @Resetter
        @JvmStatic
        fun forgetRadios() = radios.clear()

    }

    private fun post(listener: WifiP2pManager.ActionListener?) {
        main.post { listener?.onSuccess() }
    }

    private fun broadcast(radio: Radio, action: String) = radio.context.sendBroadcast(Intent(action))

    /** Sets what [radio] reads of its group: formed or not, owned or not, the owner on loopback. */
    private fun inform(radio: Radio) {
        val info = WifiP2pInfo()
        info.groupFormed = radio.owner != null
        info.isGroupOwner = radio.owner === radio
        info.groupOwnerAddress = if (radio.owner != null) InetAddress.getLoopbackAddress() else null
        radio.info = info
    }

    @Implementation
    override fun initialize(context: Context, looper: Looper, listener: WifiP2pManager.ChannelListener?): WifiP2pManager.Channel {
        val channel = super.initialize(context, looper, listener)
        val radio = Radio(nextName, "02:00:00:00:00:%02x".format(radios.size + 1), context.applicationContext)
        radios[channel] = radio
        inform(radio)
        return channel
    }

    @Implementation
    fun discoverPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) {
        val radio = radios.getValue(channel)
        radio.visible = true
        post(listener)
        broadcast(radio, WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
    }

    @Implementation
    fun stopPeerDiscovery(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) {
        radios[channel]?.visible = false
        post(listener)
    }

    @Implementation
    fun requestPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.PeerListListener) {
        val list = WifiP2pDeviceList()
        for (other in radios.values.filter { it.visible && it !== radios[channel] }) {
            val device = WifiP2pDevice()
            device.deviceName = other.name
            device.deviceAddress = other.address
            device.status = if (other.owner != null) WifiP2pDevice.CONNECTED else WifiP2pDevice.AVAILABLE
            ReflectionHelpers.callInstanceMethod<Any>(list, "update", ReflectionHelpers.ClassParameter.from(WifiP2pDevice::class.java, device))
        }
        main.post { listener.onPeersAvailable(list) }
    }

    @Implementation
    override fun connect(channel: WifiP2pManager.Channel, config: WifiP2pConfig, listener: WifiP2pManager.ActionListener?) {
        val asker = radios.getValue(channel)
        val asked = radios.values.firstOrNull { it.address == config.deviceAddress && it !== asker }
        if (asked == null) {
            main.post { listener?.onFailure(WifiP2pManager.ERROR) }
            return
        }
        post(listener)
        val owner = if (asker.owner === asker) asker else asked.owner ?: asked
        owner.owner = owner
        inform(owner)
        broadcast(asker, WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        // A member has its group address once the owner's group is up, a moment later.
        main.postDelayed({
            for (radio in listOf(asker, asked).filter { it !== owner }) radio.owner = owner
            radios.values.filter { it.owner === owner }.forEach(::inform)
            broadcast(asker, WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        }, 200)
    }

    /** Answers at once with what the radio knows of its group. */
    @Implementation
    override fun requestConnectionInfo(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ConnectionInfoListener) {
        listener.onConnectionInfoAvailable(radios.getValue(channel).info)
    }

    @Implementation
    fun cancelConnect(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) = post(listener)

    @Implementation
    override fun removeGroup(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) {
        val radio = radios[channel] ?: return post(listener)
        val owner = radio.owner
        val leaving = if (owner === radio) radios.values.filter { it.owner === radio } else listOf(radio)
        leaving.forEach { it.owner = null; inform(it) }
        post(listener)
        if (owner != null) broadcast(radio, WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
    }
}
