/*
 * Brings background work back after boot or package replacement. Locked boot is ignored, and every
 * other action must pass restoresRadioRuntime. With an active session it restarts location
 * reporting when policy, token and location access allow, and resumes ride tracking from a stored
 * dispatch id. A bridge whose source is adsb or ais then starts the push service only while
 * connection health is true; any other device with an active session starts the bridge.
 */
package tt.push.app.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.push.events.ApiClient
import app.dispatch2.AppHub
import app.location.CellStore
import location.LocationFinder
import launcher.BridgeLauncher as PushServiceController
import tt.push.app.mdm.LocationReporter

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == Intent.ACTION_LOCKED_BOOT_COMPLETED) return
        if (!restoresRadioRuntime(action)) return
        // Both hubs are initialised before any AppHub state below is read.
        AppHub.init(context)
        PttButtons.init(context)
        if (AppHub.hasActiveSession()) {
            val (policy, org) = CellStore.loadPolicy(context)
            if (policy.enabled && ApiClient.authToken != null && CellStore.hasLocationAccess(context)) {
                // Policy and organisation are set before the service is started.
                LocationReporter.sharedPolicy = policy
                LocationReporter.organisationName = org
                val intent = Intent(context, LocationReporter::class.java)
                runCatching { context.startForegroundService(intent) }
            }
            // Restart ride tracking if one was active before the restart.
            val dispatchId = context.getSharedPreferences("ride-location", Context.MODE_PRIVATE)
                .getString("activeDispatchId", null)
            // Ride tracking needs a stored dispatch id plus the same token and location checks as
            // reporting.
            if (dispatchId != null && ApiClient.authToken != null && CellStore.hasLocationAccess(context)) {
                LocationFinder.startRide(context, dispatchId)
            }
        }

        // An adsb or ais bridge never reaches startBridgeIfReady, even when connection health is
        // false.
        if (AppHub.isBridge() && listOf("adsb", "ais").contains(AppHub.bridgeSource())) {
            if (AppHub.connectionHealth.value) {
                PushServiceController.start(context)
            }
        } else if (AppHub.hasActiveSession()) {
            AppHub.startBridgeIfReady()
        }
    }
}
