package tt.push.app.mdm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import tt.push.app.R

/**
 * Ride tracking: runs in the foreground while a dispatch ride ([rideId], the intent's "dispatchId")
 * is under way; the ride's location work runs on [executor].
 */
class RideLocationService : Service() {

    @Volatile var rideId: String? = null

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        rideId = intent?.getStringExtra("dispatchId") ?: rideId
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(NotificationChannel("ride-location", "Ride location", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, "ride-location")
            .setSmallIcon(R.drawable.ic_stat_ptt)
            .setContentTitle("Sharing your location for the ride")
            .setOngoing(true)
            .build()
        // Without location access a location service can't go to the foreground, and stops.
        if (runCatching { startForeground(4108, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) }.isFailure || rideId == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }
}
