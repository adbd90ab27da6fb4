package location

import android.content.Context
import android.content.Intent
import syveria.ReachabilityLog
import tt.push.app.mdm.RideLocationService

/** Time accounting of the shift's reachability samples. */
object LocationFinder {
    /** A gap longer than this between two samples was not observed. */
    private const val MAX_SAMPLE_GAP_MS = 3 * 60_000L

    /** Tracks ride [dispatchId]: kept as the active ride (a restart picks it up again) and its location service started. */
    fun startRide(context: Context, dispatchId: String) {
        context.getSharedPreferences("ride-location", Context.MODE_PRIVATE).edit().putString("activeDispatchId", dispatchId).apply()
        runCatching { context.startForegroundService(Intent(context, RideLocationService::class.java).putExtra("dispatchId", dispatchId)) }
    }

    /**
     * The log with the time since its last sample (at [now]) counted as reachable or not, as the
     * last sample found ([lastReachable]); a longer gap counts as unobserved.
     */
    fun sample(log: ReachabilityLog, now: Long, lastReachable: Boolean): ReachabilityLog {
        val last = log.lastSampleAt ?: return log.copy(lastSampleAt = now)
        val elapsed = (now - last).coerceAtLeast(0L)
        return when {
            elapsed > MAX_SAMPLE_GAP_MS -> log.copy(unobservedMs = log.unobservedMs + elapsed, lastSampleAt = now)
            lastReachable -> log.copy(reachableMs = log.reachableMs + elapsed, lastSampleAt = now)
            else -> log.copy(unreachableMs = log.unreachableMs + elapsed, lastSampleAt = now)
        }
    }

    /** The globe row's placeholder glyph. */
    fun globeIcon(): androidx.compose.ui.graphics.vector.ImageVector = glyphs.solidIcon("globe")
}
