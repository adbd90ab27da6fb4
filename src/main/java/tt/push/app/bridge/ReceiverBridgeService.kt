/*
 * Runs a foreground service that repeatedly reads a local ADS-B or AIS decoder and posts what it
 * finds to the Bridge traffic endpoint with the stored credential. onStartCommand checks the
 * bridge settings, shows the ongoing notification and launches one forwarding coroutine. That
 * coroutine's runLoop re-reads the settings on each pass and, depending on the resolved source,
 * either polls a JSON URL over HTTP or streams a BaseStation socket. Both readers end in
 * forwardToServer on success or handleError on failure, and each outcome goes through
 * publishStatus, which updates the shared Compose status and the same notification. A 401 from the
 * server turns the receiver bridge off and stops the service.
 */
package tt.push.app.bridge

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.compose.runtime.mutableStateOf

import alarm.BridgeAutostartAlarm

import app.push.events.ApiClient
import app.push.events.HttpError

import decoder.AircraftJson

import app.push.service.AircraftCache
import app.push.service.BaseStationTarget
import app.push.service.ForegroundNotifier
import app.push.service.ForwardingPhase
import app.push.service.ForwardingStatus
import app.push.service.JsonTarget

import app.dispatch2.AppHub

import input.BridgeReceiverInput

import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.Request
import okio.Buffer

import tt.push.app.MainActivity
import tt.push.app.R

/**
 * Optional foreground service dedicated to forwarding local receiver data
 * through the Bridge while the receiver toggle remains on.
 */
class ReceiverBridgeService : Service() {
    /**
     * Kept in the companion so UI code can observe the latest forwarding state without binding;
     * publishStatus writes it only on the main thread.
     */
    companion object {
        /** Current Bridge status. */
        val status = mutableStateOf(ForwardingStatus())
    }
    /**
     * The IO dispatcher suits the readers, which block on sockets and HTTP; SupervisorJob keeps
     * one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the single forwarding loop so repeated start commands do not launch a second one.
     */
    private var forwardingJob: Job? = null

    /**
     * The service is start-only and does not support binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Cancelling the scope cancels forwardingJob as well. handleError rethrows the resulting
     * cancellation, so the readers exit without reporting it as an error.
     */
    override fun onDestroy() {
        forwardingJob?.cancel(null)
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Runs on every start request, including restarts that START_STICKY triggers.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val kind = AppHub.vault.getBridgeKind()
        val enabled = AppHub.vault.store.getSetting("bridge_mode") == "1"
        // All three settings must hold; otherwise the service stops at once and asks not to be
        // recreated.
        if (!enabled || kind !in setOf("adsb", "ais") ||
            AppHub.vault.store.getSetting("bridge_receiver_enabled") != "1"
        ) {
            stopSelf(); return START_NOT_STICKY
        }
        val manager = getSystemService(NotificationManager::class.java)!!
        // The channel is created only once, and its id must match the one buildNotification uses.
        if (manager.getNotificationChannel("pushtt_receiver_bridge") == null) {
            manager.createNotificationChannel(NotificationChannel(
                "pushtt_receiver_bridge", "Receiver Bridge",
                NotificationManager.IMPORTANCE_LOW).apply {
                    description = "Keeps local ADS-B or AIS receiver data forwarding"
                    setShowBadge(false)
                })
        }
        // Going foreground can throw when Android disallows it. runCatching turns that into an
        // ERROR status instead of a crash.
        val startupResult = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotifier.startForegroundNotification(this, buildNotification(
                    "Starting ${kind.uppercase()} forwarding"))
            } else {
                // Id 4 is the same id publishStatus later passes to notify, so status updates
                // replace this notification.
                startForeground(4, buildNotification(
                    "Starting ${kind.uppercase()} forwarding"))
            }
        }
        if (startupResult.isFailure) {
            publishStatus(ForwardingStatus(ForwardingPhase.ERROR,
                "Android would not allow the receiver Bridge service to start")
            )
            stopSelf()
            return START_NOT_STICKY
        }
        // Launches only when there is no job or the previous one has finished, for example after
        // runLoop returned on incomplete configuration.
        if (forwardingJob?.isActive != true) {
            forwardingJob = scope.launch { runLoop() }
        }
        // Sticky, so Android recreates the service if it is killed, and the settings check above
        // runs again.
        return START_STICKY
    }

    /**
     * Re-arms the autostart when the task is removed while the receiver
     * bridge is enabled.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (AppHub.vault.store.getSetting("bridge_receiver_enabled") == "1") {
            BridgeAutostartAlarm.schedule(applicationContext)
        }
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Each pass re-reads the settings, so edits take effect on the next iteration without
     * restarting the service.
     */
    private suspend fun runLoop() {
        while (scope.isActive) {
            val configuration = AppHub.vault
            val store = configuration.store
            val kind = configuration.getBridgeKind()
            val secret = store.getSetting("bridge_credential")
            val url = store.getSetting("bridge_receiver_url").orEmpty()
            val source = BridgeReceiverInput.resolveSource(url, kind)
            // Incomplete settings end both the loop and the service. An unusable source URL, by
            // contrast, keeps retrying every poll interval so the user can correct it.
            if (store.getSetting("bridge_mode") != "1" ||
                kind !in setOf("adsb", "ais") || secret == null
            ) {
                publishStatus(ForwardingStatus(ForwardingPhase.ERROR, "Bridge configuration is incomplete"))
                stopSelf()
                return
            }
            if (source == null) {
                publishStatus(ForwardingStatus(ForwardingPhase.ERROR, "Choose a valid local decoder source"))
                delay(configuration.getPollMs())
                continue
            }
            // A JSON source is polled once per pass and then waits the poll interval. A
            // BaseStation source is read until it disconnects, fails or changes, and reconnects
            // after 3 seconds.
            when (source) {
                is JsonTarget -> { readLocalDecoder(kind, secret, source); delay(configuration.getPollMs()) }
                is BaseStationTarget -> { readBaseStation(secret, source); if (scope.isActive) delay(3_000) }
            }
        }
    }

    /**
     * A missing or non-integer accepted field counts as 0. Errors from the post or the parse
     * propagate to the caller's catch and reach handleError.
     */
    private suspend fun forwardToServer(kind: String, payload: String, secret: String) {
        val reply = ApiClient.json.parseToJsonElement(
            ApiClient.postWithToken("/bridge/traffic", payload, secret)
        ).jsonObject
        val accepted = reply["accepted"]?.jsonPrimitive?.intOrNull ?: 0
        val now = System.currentTimeMillis()
        publishStatus(ForwardingStatus(
            ForwardingPhase.FORWARDING,
            "Forwarded $accepted ${if (kind == "adsb") "aircraft" else "vessels"}",
            accepted, now))
    }

    /**
     * Keeps one socket open, feeds each line into an AircraftCache and posts a snapshot on a timer
     * rather than once per line.
     */
    private suspend fun readBaseStation(secret: String, target: BaseStationTarget) {
        try {
            publishStatus(ForwardingStatus(
                ForwardingPhase.STARTING,
                "Connecting to BaseStation ${target.host}:${target.port}"))
            Socket().use { socket ->
                socket.keepAlive = true
                socket.connect(InetSocketAddress(target.host, target.port), 5_000)
                // A one-second read timeout lets the loop re-check the selected source and the
                // flush time even when the feed is silent.
                socket.soTimeout = 1_000
                val lines = socket.getInputStream().bufferedReader()
                val cache = AircraftCache()
                // The first flush comes 3 seconds after connecting; later flushes follow the poll
                // interval.
                var nextFlush = System.currentTimeMillis() + 3_000L
                publishStatus(ForwardingStatus(ForwardingPhase.STARTING,
                    "Decoder connected · waiting for aircraft positions"))
                while (scope.isActive) {
                    val selectedSource = BridgeReceiverInput.resolveSource(
                        AppHub.vault.store.getSetting("bridge_receiver_url").orEmpty(),
                        AppHub.vault.getBridgeKind()
                    )
                    // Breaking out closes the socket once the setting no longer resolves to this
                    // target; runLoop then connects to the new source.
                    if (selectedSource != target) break
                    // A timeout only means no line arrived yet; control falls through to the flush
                    // check.
                    try {
                        // End of stream becomes an error so it is reported and runLoop reconnects
                        // after its delay.
                        val line = lines.readLine() ?: throw IllegalStateException(
                            "BaseStation decoder disconnected")
                        cache.ingest(line)
                    } catch (_: SocketTimeoutException) {
                    }
                    val now = System.currentTimeMillis()
                    if (now >= nextFlush) {
                        val flush = cache.snapshot(now)
                        // An empty snapshot is reported as waiting and is not posted.
                        if (flush.count == 0) {
                            publishStatus(ForwardingStatus(ForwardingPhase.STARTING,
                                "Decoder connected · waiting for an aircraft position"))
                        } else {
                            forwardToServer("adsb", flush.payload, secret)
                        }
                        // The next flush is scheduled from the current time, so a slow post delays
                        // the following one.
                        nextFlush = now + AppHub.vault.getPollMs()
                    }
                }
            }
        } catch (error: Throwable) {
            handleError(error)
        }
    }

    /**
     * Fetches the decoder's JSON URL once per call and forwards the body text unchanged.
     */
    private suspend fun readLocalDecoder(kind: String, secret: String, target: JsonTarget) {
        try {
            publishStatus(ForwardingStatus(
                ForwardingPhase.STARTING,
                "Reading ${kind.uppercase()} data from the local decoder"
            ))
            val body = ApiClient.httpClient.newCall(Request.Builder().apply {
                url(target.canonical)
                header("cache-control", "no-cache")
                get()
            }.build()).execute().use { reply ->
                if (!reply.isSuccessful) throw
                    IllegalStateException("Local decoder returned HTTP ${reply.code}")
                val source = reply.body ?: throw
                    IllegalStateException("Local decoder returned no data")
                // A declared length over the cap is rejected before reading. An unknown length of
                // -1 passes here and is checked while reading instead.
                if (source.contentLength() > 5_242_880L) throw
                    IllegalStateException("Local decoder payload is larger than 5 MB")
                val data = source.source()
                val buffer = Buffer()
                // Example: with 5,242,880 bytes buffered the loop runs once more and may read only
                // 1 byte, reaching 5,242,881, which trips the check below. A body of exactly
                // 5,242,880 bytes hits end of stream first and passes.
                val limit = 5_242_881L
                // Read at most one byte past the limit so oversized payloads are detected.
                while (buffer.size <= 5_242_880L) {
                    if (data.read(buffer, limit - buffer.size) == -1L) break
                }
                if (buffer.size > 5_242_880L) throw
                    IllegalStateException("Local decoder payload is larger than 5 MB")
                buffer.readUtf8()
            }
            val root = ApiClient.json.parseToJsonElement(body)
            // For ADS-B, JSON without the aircraft array is an error, and an empty array is
            // reported as waiting instead of being posted. AIS bodies are forwarded without this
            // check.
            if (kind == "adsb") {
                val aircraftCount = AircraftJson.countAircraft(root)
                    ?: throw IllegalStateException("Local decoder JSON has no aircraft array")
                if (aircraftCount == 0) {
                    publishStatus(ForwardingStatus(ForwardingPhase.STARTING,
                        "Decoder connected · waiting for an aircraft position"))
                    return
                }
            }
            forwardToServer(kind, body, secret)
        } catch (error: Throwable) {
            handleError(error)
        }
    }

    private fun handleError(error: Throwable) {
        // Rethrowing cancellation lets the coroutine stop instead of reporting a cancelled loop as
        // a failure.
        if (error is CancellationException) throw error
        if (error !is HttpError || error.code != 401) {
            Log.w("pushtt-bridge", "receiver bridge forward failed", error)
        }
        // A 401 turns the receiver setting off so the autostart and START_STICKY restarts do not
        // keep retrying with the same token.
        val revoked = error is HttpError && error.code == 401
        // Other errors show their message, or the exception type when there is none, cut to 180
        // characters for the notification.
        val messageText = if (revoked)
            "Bridge token was revoked in Console"
        else
            (error.message ?: "Could not forward the receiver feed (${error.javaClass.simpleName})")
                .take(180)
        publishStatus(ForwardingStatus(ForwardingPhase.ERROR, messageText))
        if (revoked) {
            AppHub.vault.setBridgeReceiverEnabled(false)
            stopSelf()
        }
    }

    private fun publishStatus(state: ForwardingStatus) {
        // The Compose state is posted to the main looper because this method is called from IO
        // threads.
        Handler(Looper.getMainLooper()).post { status.value = state }
        // Failures to notify are ignored so that status reporting never interrupts forwarding.
        runCatching {
            getSystemService(NotificationManager::class.java)?.notify(4, buildNotification(state.detail))
        }
    }

    private fun buildNotification(contentText: String): Notification {
        val flags = PendingIntent.FLAG_IMMUTABLE
        // Tapping the notification opens MainActivity through an immutable PendingIntent.
        val openApp = PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), flags)
        // The title re-reads the bridge kind on every build, so a changed kind shows in the next
        // update.
        return Notification.Builder(this, "pushtt_receiver_bridge")
            .setSmallIcon(R.drawable.ic_stat_ptt)
            .setContentTitle("${AppHub.vault.getBridgeKind().uppercase()} Bridge active")
            .setContentText(contentText)
            .setContentIntent(openApp)
            .setOngoing(true)
            .build()
    }
}
