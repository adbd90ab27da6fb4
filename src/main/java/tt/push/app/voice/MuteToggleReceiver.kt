package tt.push.app.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.dispatch2.AppHub

/**
 * Toggles mute from a notification action button, then refreshes the service
 * notification.
 */
class MuteToggleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION) return
        // The new mute value is the inverse of isOnline2().
        AppHub.setSilenceMessages(!AppHub.isOnline2())
        PttService.refreshNotification(context)
    }

    companion object {
        const val ACTION = "tt.push.app.MUTE_TOGGLE"
    }
}
