package tt.push.app.offgrid

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import tt.push.app.R

/** Keeps the app in the foreground while an off-grid group runs, so its nearby link and sockets stay up. */
class OffGridService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel("pushtt_offgrid") == null) {
            manager.createNotificationChannel(
                NotificationChannel("pushtt_offgrid", "Off-grid radio", NotificationManager.IMPORTANCE_LOW),
            )
        }
        val notification = Notification.Builder(this, "pushtt_offgrid")
            .setSmallIcon(R.drawable.ic_stat_ptt)
            .setContentTitle("Off-grid radio")
            .setContentText("Talking with nearby radios over Wi-Fi Direct")
            .setOngoing(true)
            .build()
        // A refused foreground start stops the service rather than leaving it running unseen.
        runCatching { startForeground(3, notification) }.onFailure { stopSelf(startId) }
        return START_NOT_STICKY
    }
}
