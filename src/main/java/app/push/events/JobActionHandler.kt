package app.push.events

import android.content.BroadcastReceiver
import android.location.LocationManager
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.system.ReceiverHost
import push.app.ui.FleetUnit

/**
 * One callback body for three actions, picked by [kind]: 0 stops location
 * updates, 1 unregisters a broadcast receiver, anything else reports the
 * outcome of a job reassignment and resets the held state unless the
 * reassignment was rejected.
 */
internal class JobActionHandler(private val kind: Int, private val subject: Any?, private val target: Any?) :
    (Any?) -> Any? {
    /**
     * The return value is always Unit, so callers can only rely on the side effect.
     */
    override fun invoke(p1: Any?): Any?{
        when (kind) {
            0 -> (subject as LocationManager).removeUpdates(target as LocationUpdateListener)
            1 -> {
                val host = subject as ReceiverHost
                val receiver = target as BroadcastReceiver
                // Unregistering a receiver that is not registered throws, so the failure is
                // swallowed.
                runCatching { host.context.unregisterReceiver(receiver) }
            }
            else -> {
                val outcome = p1 as DateCallback
                when (outcome) {
                    // Only this branch reads subject, which must then be a FleetUnit.
                    DateCallback.Sent -> AppHub.snoozeThirtyMinutes("Job reassigned to " + (subject as FleetUnit).displayName)
                    DateCallback.Queued -> AppHub.postStatus(1800L, "Reassignment queued until online")
                    DateCallback.Rejected -> AppHub.postStatus(1800L, "Could not reassign that job")
                }
                // A rejected reassignment keeps the held state so the selection survives for
                // another try.
                if (outcome != DateCallback.Rejected) {
                    (target as MutableState<Any?>).value = null
                }
            }
        }
        return Unit
    }
}
