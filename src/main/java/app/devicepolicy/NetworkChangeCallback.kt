/*
 * Network callback that acts according to kind. Kind 0 flushes a LocationReporter's uploads when a
 * network becomes available. Any other kind invokes an ActionRunner on availability, and kind 1
 * also invokes it on capability changes and loss. A target that does not match its kind's cast
 * throws ClassCastException.
 */
package app.devicepolicy

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.ui.ActionRunner
import tt.push.app.mdm.LocationReporter

class NetworkChangeCallback(
    val target: Any,
    val kind: Int,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> (target as LocationReporter).uploads.flush()

            else -> (target as ActionRunner).invoke()
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        // Kinds other than 1 defer to the base callback.
        when (kind) {
            1 -> (target as ActionRunner).invoke()
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            1 -> (target as ActionRunner).invoke()
            else -> super.onLost(network)
        }
    }
}
