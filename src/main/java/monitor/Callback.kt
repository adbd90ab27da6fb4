package monitor

import android.content.Context
import syveria.ReachabilityLog

/**
 * The running shift's reachability log, kept in the "pushtt-reachability" preferences; there is
 * none while no shift runs (no "shiftId").
 */
object Callback {
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("pushtt-reachability", Context.MODE_PRIVATE)

    fun reachabilityLog(context: Context): ReachabilityLog? {
        val prefs = prefs(context)
        val shiftId = prefs.getString("shiftId", null) ?: return null
        return ReachabilityLog(
            shiftId,
            prefs.getLong("reachableMs", 0L),
            prefs.getLong("unreachableMs", 0L),
            prefs.getLong("unobservedMs", 0L),
            prefs.getLong("lastSampleAt", -1L).takeIf { it >= 0 },
        )
    }

    /** Stores [log] and whether the device was [reachable] at this sample. */
    fun recordReachability(context: Context, log: ReachabilityLog, reachable: Boolean) {
        prefs(context).edit()
            .putString("shiftId", log.shiftId)
            .putLong("reachableMs", log.reachableMs)
            .putLong("unreachableMs", log.unreachableMs)
            .putLong("unobservedMs", log.unobservedMs)
            .putLong("lastSampleAt", log.lastSampleAt ?: -1L)
            .putBoolean("lastReachable", reachable)
            .apply()
    }
}
