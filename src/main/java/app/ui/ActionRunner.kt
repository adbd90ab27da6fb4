package app.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState

/**
 * Re-reads a state from its source when run. Kind 1 (NetworkWatchEffect, and its
 * NetworkChangeCallback on every network change): whether a VPN network is up, into [state].
 */
class ActionRunner(val kind: Int, val source: Any?, val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                val connectivityManager = source as ConnectivityManager?
                state.value = connectivityManager?.allNetworks?.any {
                    connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
                } == true
            }
        }
    }
}
