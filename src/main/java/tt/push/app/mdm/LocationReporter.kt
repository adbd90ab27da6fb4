package tt.push.app.mdm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.os.SystemClock
import app.devicepolicy.NetworkChangeCallback
import app.location.CellStore
import app.location.LocationPing
import app.location.LocationUpdater
import app.location.LocationUploads
import app.location.OutboxDatabase
import java.time.Instant
import java.util.UUID
import push.app.core.LocationPolicy

/**
 * Foreground service that reports the device's location to the organisation under its location
 * policy: a fix every policy interval goes into the outbox and from there to the backend.
 *
 * Callers set [sharedPolicy] and [organisationName] before starting it; a disabled policy stops it.
 */
class LocationReporter : Service() {

    lateinit var uploads: LocationUploads
    private lateinit var updater: LocationUpdater
    private lateinit var thread: HandlerThread
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /** The next fix is uploaded at once (set when going on duty). */
    @Volatile var forceNextUpload = false

    /** elapsedRealtime of the last upload request, null before the first. */
    private var lastUploadAt: Long? = null
    @Volatile private var policy = LocationPolicy()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        uploads = LocationUploads(OutboxDatabase(this))
        thread = HandlerThread("pushtt-location").apply { start() }
        updater = LocationUpdater(this, thread.looper) { onFix(it) }
        // Pings taken offline go out as soon as a network is back.
        val callback = NetworkChangeCallback(this, 0)
        networkCallback = runCatching {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(callback)
            callback
        }.getOrNull()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart by the system (no intent) in a fresh process finds the stored policy.
        if (intent == null && !sharedPolicy.enabled) {
            val (stored, org) = CellStore.loadPolicy(this)
            sharedPolicy = stored
            organisationName = org
        }
        policy = sharedPolicy
        // startForegroundService obliges the service to go to the foreground, even just to stop;
        // without location access a location service can't, and stops.
        val notification = notification(policy, organisationName)
        val foreground = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        }.isSuccess
        if (!policy.enabled || !foreground) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (intent?.action == ACTION_REFRESH && updater.active) {
            forceNextUpload = true
            updater.requestNow()
        } else {
            if (intent?.action == ACTION_REFRESH) forceNextUpload = true
            updater.start(policy.intervalSeconds.coerceIn(10, 3600) * 1000L, policy.highAccuracy)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        updater.stop()
        networkCallback?.let { cb ->
            runCatching { (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(cb) }
        }
        // The outbox closes on the fix thread, after the fixes already queued there are stored.
        updater.handler.post { uploads.close() }
        thread.quitSafely()
        super.onDestroy()
    }

    /** Stores a fix and uploads when the interval passed, a backlog built up or an upload is forced. */
    private fun onFix(location: Location) {
        // Fixes with NaN or infinite coordinates are discarded.
        if (!policy.enabled || !location.latitude.isFinite() || !location.longitude.isFinite()) return
        val rawAccuracy = location.accuracy.toDouble()
        // A missing, non-finite or non-positive accuracy is stored as 10000 m.
        val accuracy = if (location.hasAccuracy() && rawAccuracy.isFinite() && rawAccuracy > 0.0) rawAccuracy else 10000.0
        val battery = runCatching {
            val level = (getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            if (level in 0..100) level else null
        }.getOrNull()
        val time = location.time
        val ping = LocationPing(
            pingId = UUID.randomUUID().toString(),
            lat = location.latitude,
            lon = location.longitude,
            accuracyM = accuracy,
            altitudeM = if (location.hasAltitude()) location.altitude else null,
            headingDeg = if (location.hasBearing()) location.bearing.toDouble() else null,
            speedMps = if (location.hasSpeed()) location.speed.toDouble() else null,
            batteryPct = battery,
            provider = location.provider,
            recordedAt = Instant.ofEpochMilli(if (time > 0L) time else System.currentTimeMillis()).toString(),
        )
        val pending = runCatching { uploads.enqueue(ping) }.getOrElse { return }
        val now = SystemClock.elapsedRealtime()
        val last = lastUploadAt
        val interval = policy.intervalSeconds.coerceIn(10, 3600) * 1000L
        val due = last == null || now < last || now - last >= interval
        if (forceNextUpload || due || pending >= 20) {
            forceNextUpload = false
            lastUploadAt = now
            uploads.requestUpload()
        }
    }

    private fun notification(policy: LocationPolicy, org: String): Notification {
        // A quiet indicator sits in a minimum-importance channel: no sound, no status bar icon.
        val channelId = if (policy.quietIndicator) CHANNEL_QUIET else CHANNEL
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    "Location sharing",
                    if (policy.quietIndicator) NotificationManager.IMPORTANCE_MIN else NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
        return Notification.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Location sharing")
            .setContentText(if (org.isEmpty()) "Your location is shared with your organisation" else "Your location is shared with $org")
            .setOngoing(true)
            .build()
    }

    companion object {
        const val ACTION_REFRESH = "tt.push.app.mdm.REFRESH_LOCATION"
        private const val NOTIFICATION_ID = 4107
        private const val CHANNEL = "location-sharing"
        private const val CHANNEL_QUIET = "location-sharing-quiet"

        /** The policy the service reports under, set before it is started. */
        @Volatile var sharedPolicy: LocationPolicy = LocationPolicy()

        /** The organisation the notification names. */
        @Volatile var organisationName: String = ""

        /** True between the service's creation and its destruction. */
        @Volatile var running = false
            private set

        /** Going on duty asks the running reporter for a fresh fix and uploads it at once. */
        fun onGoingOnDuty(context: Context) {
            if (!running || !sharedPolicy.enabled) return
            runCatching {
                context.startService(Intent(context, LocationReporter::class.java).setAction(ACTION_REFRESH))
            }
        }
    }
}
