/*
 * A Compose DisposableEffect body whose kind tag picks one of three registrations, each returning
 * the result that undoes it when the effect leaves composition. Kind 0 watches VPN networks
 * through ConnectivityManager, running a refresh once up front and again on network changes. Kind
 * 1 points SafetyMonitor's trigger and escalation hooks at handlers that write into state. Other
 * kinds register a broadcast receiver for install results. The secondary constructor selects kind
 * 1.
 */
package app.ui

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import effects.ReceiverDisposer
import app.devicepolicy.NetworkChangeCallback
import receivers.InstallResultReceiver
import syveria.SafetyMonitor

class NetworkWatchEffect(
    val context: Context,
    val state: MutableState<Any?>,
    val kind: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    constructor(p0: MutableState<Any?>, p1: Context) : this(p1, p0, 1)

    override fun invoke(value: DisposableEffectScope): DisposableEffectResult {
        return when (this.kind) {
            0 -> {
                val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
                val refresh = ActionRunner(1, connectivityManager, state)
                // The refresh runs immediately so state reflects the current network before any
                // callback fires.
                refresh()
                val networkChangeCallback = NetworkChangeCallback(refresh, 1)
                // VPN transport (4) without NET_CAPABILITY_NOT_VPN (15)
                val request = NetworkRequest.Builder()
                    .addTransportType(4)
                    .removeCapability(15)
                    .build()
                val result = if (connectivityManager != null) {
                    runCatching {
                        connectivityManager.registerNetworkCallback(
                            request,
                            networkChangeCallback,
                            Handler(Looper.getMainLooper())
                        )
                    }
                } else null
                // A null result, when there is no ConnectivityManager, counts as registered. Only
                // a registration that threw gives false, and the disposer receives this flag.
                val registered = result?.isFailure != true
                NetworkCallbackDisposer(registered, value, connectivityManager, networkChangeCallback)
            }

            1 -> {
                SafetyMonitor.onTrigger = TriggerHandler(state, 20)
                SafetyMonitor.onEscalate = TriggerHandler(state, 21)
                SensorListenerRelease(context, 1)
            }

            else -> {
                val installResultReceiver = InstallResultReceiver(2, context, state)
                ContextCompat.registerReceiver(
                    this.context,
                    installResultReceiver,
                    IntentFilter("tt.push.app.INSTALL_RESULT"),
                    4
                )
                ReceiverDisposer(value, this.context, installResultReceiver)
            }
        }
    }
}
