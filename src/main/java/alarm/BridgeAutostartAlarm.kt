/*
 * Schedules one wake-up alarm that starts ReceiverBridgeService as a foreground service about five
 * seconds later.
 */
package alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import tt.push.app.bridge.ReceiverBridgeService

/** Starts the receiver Bridge again a little after its task was swiped away. */
object BridgeAutostartAlarm {
    fun schedule(context: Context) {
        // The same request code and intent each time, so a repeated schedule replaces the pending
        // alarm instead of adding one.
        val start = PendingIntent.getForegroundService(
            context, 4, Intent(context, ReceiverBridgeService::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        context.getSystemService(AlarmManager::class.java)!!
            .set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5_000L, start)
    }
}
