/*
 * Sends an explicit broadcast to one fixed receiver class in another package. The request carries
 * a reason capped at 80 characters, and any failure is logged rather than thrown.
 */
package tt.push.app.voice

import android.content.Context
import android.content.Intent
import android.util.Log

/** Asks the managing app, through a permission-protected broadcast, to make sure the radio is running. */
object ManagedRadioRecovery {
    private const val ACTION_ENSURE_RADIO = "tt.push.manage.action.ENSURE_RADIO"
    private const val EXTRA_REASON = "reason"
    private const val MANAGE_PACKAGE = "tt.push.manage"
    private const val MANAGE_RECEIVER = "tt.push.manage.EnsureRadioReceiver"
    private const val SIGNATURE_PERMISSION = "tt.push.manage.permission.ACTIVATE_RADIO"
    private const val TAG = "Pushtt/Recovery"

    fun request(context: Context, reason: String) {
        val intent = Intent(ACTION_ENSURE_RADIO)
            .setClassName(MANAGE_PACKAGE, MANAGE_RECEIVER)
            .putExtra(EXTRA_REASON, reason.take(80))
        // The permission argument means only a receiver holding that permission gets the
        // broadcast. A send failure only produces an info log.
        runCatching { context.sendBroadcast(intent, SIGNATURE_PERMISSION) }.onFailure { failure ->
            Log.i(TAG, "managed radio recovery unavailable: ${failure.message}")
        }
    }
}
