/*
 * Runs the push-to-talk foreground service while AppHub reports an active session. Without one, it
 * answers a foreground start with a brief setup notification and stops. Each start command
 * rebuilds the ongoing notification for bridge or push-to-talk mode. It also makes sure the
 * network callback, the media-button session (outside bridge mode) and the once-a-minute
 * reachability sampler are running, then enters the foreground with a microphone type where the
 * API level allows. These pieces persist across start commands and are torn down only in
 * onDestroy, which resets their flags so a later start can set them up again.
 */
package tt.push.app.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.session.MediaSession
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import compat.ForegroundStarts
import app.dispatch2.AppHub
import app.push.events.ApiClient
import location.LocationFinder
import monitor.Callback
import syveria.ReachabilityStatus
import tt.push.app.MainActivity
import tt.push.app.R
import ui.loadReachabilityState

class PttService : Service() {

  /**
   * Created at most once by startMediaSession and released in onDestroy; it stays null in bridge
   * mode.
   */
  private var session: MediaSession? = null
  /**
   * Non-null once watchConnectivity has run, which keeps repeated start commands from registering
   * the network callback twice.
   */
  private var connectivity: ConnectivityManager? = null
  /**
   * Guards startSampling so repeated start commands post only one sampleTick chain; onDestroy
   * clears it.
   */
  private var sampling = false

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Runs for every start request, including refresh requests and sticky restarts with a null
   * intent. The intent and its action are never read, so a refresh simply repeats the whole setup
   * and reposts the notification.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Without an active session the service still has to answer the startForegroundService call,
    // so it shows a setup notification, stops itself and asks not to be recreated.
    if (!AppHub.hasActiveSession()) {
      acknowledgeSetupStart(startId)
      return START_NOT_STICKY
    }

    watchConnectivity()
    // Bridge and push-to-talk modes each get their own channel, looked up by id before creation.
    val channelId = if (AppHub.isBridge()) "pushtt_bridge" else "pushtt_ptt"
    val mgr = getSystemService(NotificationManager::class.java)!!
    // Because of this check, later changes to the name or description below never reach a channel
    // that already exists.
    if (mgr.getNotificationChannel(channelId) == null) {
      mgr.createNotificationChannel(
          NotificationChannel(
                  channelId,
                  if (AppHub.isBridge()) "Phone Bridge" else "Push-to-talk",
                  NotificationManager.IMPORTANCE_LOW,
              )
              .apply {
                description = if (AppHub.isBridge()) "Keeps the radio Bridge connected and listening" else "Keeps push.tt connected"
                setShowBadge(false)
              }
      )
    }

    // Request codes 0 here and 1 for the mute toggle keep the two PendingIntents distinct.
    val open = PendingIntent.getActivity(
        this, 0, Intent(this, MainActivity::class.java),
        PendingIntent.FLAG_IMMUTABLE,
    )
    // Read once per start, so the text and action label reflect the mute state at this moment;
    // refreshNotification reruns this method to update them.
    val muted = AppHub.isMuted()
    val toggle = PendingIntent.getBroadcast(
        this,
        1,
        Intent(this, MuteToggleReceiver::class.java).setAction("tt.push.app.MUTE_TOGGLE"),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    val notif =
        Notification.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_ptt)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(
                when {
                  // Bridge mode is checked first, so its text wins even when muted.
                  AppHub.isBridge() -> "Phone Bridge active"
                  muted -> "Muted — emergency alerts still come through"
                  else -> "Connected — push to talk"
                }
            )
            .setContentIntent(open)
            .setOngoing(true)
            .addAction(
                Notification.Action.Builder(
                        Icon.createWithResource(this, R.drawable.ic_stat_ptt),
                        getString(if (muted) R.string.notif_unmute else R.string.notif_mute),
                        toggle,
                    )
                    .build()
            )
            .build()
    // Bridge mode registers no phone MediaSession for media buttons.
    if (!AppHub.isBridge()) startMediaSession()
    startSampling()

    // From API 30 the foreground start goes through ForegroundStarts.startMicrophone; older
    // releases post notification id 1 directly, the id refreshNotification looks for.
    runCatching {
          if (Build.VERSION.SDK_INT >= 30) ForegroundStarts.startMicrophone(this, notif)
          else startForeground(1, notif)
        }
        .onFailure {
          Log.e(TAG, "Android refused the microphone foreground service", it)
          // Stops only if startId is still the latest start. The return below exits onStartCommand
          // itself, because the onFailure lambda is inlined.
          stopSelfResult(startId)
          return START_NOT_STICKY
        }

    // Reconnect when signed in but no session is running; adsb/ais bridges are skipped.
    if (!AppHub.isBridge() ||
        AppHub.statusMessage !in listOf("adsb", "ais")) {
      // For example, a stored auth token with no current user and no active session triggers
      // rebuildDigest; a bridge whose statusMessage is adsb or ais never reaches this check.
      if (ApiClient.authToken != null &&
          AppHub.currentUser == null && AppHub.activeSession == null) {
        AppHub.rebuildDigest()
      }
    }

    // Bring the overlay button back if the user had it enabled.
    if (!AppHub.isBridge()) OverlayPtt.restoreIfEnabled(this)
    // Sticky, so the system may recreate the service after killing it, and that path re-enters
    // onStartCommand.
    return START_STICKY
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    // Restart the foreground service when the task is swiped away while signed in.
    if (AppHub.hasActiveSession()) start(applicationContext)
    super.onTaskRemoved(rootIntent)
  }

  /** Samples reachability once a minute while the service runs. */
  private fun startSampling() {
    // Only the first call after creation or after onDestroy posts the tick, 60 seconds out.
    if (sampling) return
    sampling = true
    sampleHandler.postDelayed(sampleTick, 60_000L)
  }

  /**
   * Answers a startForegroundService request made while signed out. It must briefly enter the
   * foreground, removes the notification on success, and stops whether or not the foreground call
   * succeeded.
   */
  private fun acknowledgeSetupStart(startId: Int) {
    val mgr = getSystemService(NotificationManager::class.java)!!
    if (mgr.getNotificationChannel(CHANNEL_ID) == null) {
      mgr.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Push-to-talk", NotificationManager.IMPORTANCE_LOW).apply { description = "Keeps push.tt connected"; setShowBadge(false) })
    }
    val notification = Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_stat_ptt).setContentTitle(getString(R.string.app_name)).setContentText("Finishing managed setup").setOngoing(true).build()
    runCatching {
          // pttForegroundMode is asked with false and the SDK level. The SETUP branches pick a
          // short-service or untyped start where the API level allows and plain startForeground
          // otherwise; any other mode throws, which runCatching turns into the logged failure.
          when (PttServiceKt.pttForegroundMode(false, Build.VERSION.SDK_INT)) {
            PttForegroundMode.SETUP_SHORT -> if (Build.VERSION.SDK_INT >= 34) ForegroundStarts.startShortService(this, notification) else startForeground(SETUP_NOTIFICATION_ID, notification)
            PttForegroundMode.SETUP_NONE -> if (Build.VERSION.SDK_INT >= 29) ForegroundStarts.startWithoutType(this, notification) else startForeground(SETUP_NOTIFICATION_ID, notification)
            PttForegroundMode.SETUP_LEGACY -> startForeground(SETUP_NOTIFICATION_ID, notification)
            else -> error("invalid signed-out foreground mode")
          }
        }
        .onSuccess { stopForeground(STOP_FOREGROUND_REMOVE) }
        .onFailure { Log.e(TAG, "Android refused the managed-setup foreground acknowledgement", it) }
    stopSelfResult(startId)
  }

  /**
   * Runs on the main looper, so each reachability sample executes on the main thread.
   */
  private val sampleHandler = Handler(Looper.getMainLooper())
  private val sampleTick =
      object : Runnable {
        override fun run() {
          // Failures are caught so that the reschedule at the end of run always happens.
          runCatching {
            if (Callback.reachabilityLog(applicationContext) != null) {
              // Reachability is read with useCache = true and counts as reachable only in the
              // READY state.
              val nowReachable =
                  loadReachabilityState(applicationContext, useCache = true).state == ReachabilityStatus.READY
              val context = applicationContext
              val now = System.currentTimeMillis()
              val log = Callback.reachabilityLog(context)
              if (log != null) {
                val lastReachable =
                    context.applicationContext
                        .getSharedPreferences("pushtt-reachability", Context.MODE_PRIVATE)
                        .getBoolean("lastReachable", false)
                // The previous reachable flag comes from the pushtt-reachability preferences,
                // defaulting to false when absent, and is passed with the log and the current time
                // to LocationFinder.sample.
                Callback.recordReachability(context, LocationFinder.sample(log, now, lastReachable), nowReachable)
              }
            }
          }.onFailure { Log.w(TAG, "reachability sample failed", it) }
          // Reposts itself every 60 seconds until onDestroy removes it.
          sampleHandler.postDelayed(this, 60_000L)
        }
      }

  /** Reconnects as soon as Android reports an available network. */
  private val networkCallback =
      object : ConnectivityManager.NetworkCallback() {
        // The abandon call is posted to session.handler so it runs on the session's own thread;
        // with no active session, only startSync runs.
        override fun onAvailable(network: Network) {
          // Drop the running session's current connection on its own handler thread.
          val session = AppHub.activeSession
          if (session != null) {
            session.handler.post {
              // The second argument is the current time moved back by SendGate.LIVE_HANDSHAKE_MS
              // and floored at zero.
              session.abandonConnectionForReconnect(
                  "network-available",
                  (System.currentTimeMillis() - SendGate.LIVE_HANDSHAKE_MS).coerceAtLeast(0L),
              )
            }
          }
          AppHub.startSync()
        }
      }

  private fun watchConnectivity() {
    if (connectivity != null) return
    connectivity = getSystemService(ConnectivityManager::class.java)
    // Registration asks for networks with internet capability, and any exception it throws is
    // swallowed.
    runCatching {
          connectivity?.registerNetworkCallback(
              NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
              networkCallback,
          )
        }
  }

  /**
   * Used outside bridge mode only. The session routes media button key events to PttButtons.onKey
   * and returns false when the intent carries no KeyEvent, leaving the event unhandled.
   */
  private fun startMediaSession() {
    if (session != null) return
    session =
        MediaSession(this, "pushtt-ptt").apply {
          setCallback(
              object : MediaSession.Callback() {
                // API 33 added the typed getParcelableExtra; older releases use the untyped form
                // with a cast.
                override fun onMediaButtonEvent(intent: Intent): Boolean {
                  val key =
                      if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
                      else intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) as KeyEvent?
                  if (key == null) return false
                  return PttButtons.onKey(key.keyCode, key)
                }
              }
          )
          // The session must be active to receive media button events.
          isActive = true
        }
  }

  /**
   * Releases everything onStartCommand set up. Unregistering is wrapped because it throws when the
   * callback was never registered, and resetting sampling lets a later start post the tick again.
   */
  override fun onDestroy() {
    OverlayPtt.hide(this)
    session?.isActive = false
    session?.release()
    session = null
    runCatching { connectivity?.unregisterNetworkCallback(networkCallback) }
    sampleHandler.removeCallbacks(sampleTick)
    sampling = false
    super.onDestroy()
  }

  companion object {
    private const val TAG = "Pushtt/PttService"
    private const val CHANNEL_ID = "pushtt_ptt"
    private const val SETUP_NOTIFICATION_ID = 2

    /**
     * Uses startForegroundService, so the service must then reach startForeground, either in
     * onStartCommand or in acknowledgeSetupStart; a refused start is only logged.
     */
    fun start(context: Context) {
      runCatching { context.startForegroundService(Intent(context, PttService::class.java)) }
          .onFailure { Log.w(TAG, "Could not request the radio foreground service", it) }
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, PttService::class.java))
    }

    /** Intent action that makes the running service rebuild its notification. */
    const val ACTION_REFRESH = "tt.push.app.PTT_REFRESH_NOTIFICATION"

    fun refreshNotification(context: Context) {
      runCatching {
            // Only refresh while the radio notification (id 1) is showing; never start the service here.
            val running = context.getSystemService(NotificationManager::class.java)
                ?.activeNotifications.orEmpty().any { it.id == 1 }
            // startService with ACTION_REFRESH reruns onStartCommand in the running service,
            // rebuilding the notification with the current mute state and mode.
            if (running) context.startService(Intent(context, PttService::class.java).setAction(ACTION_REFRESH))
          }
          .onFailure { Log.w(TAG, "Could not refresh the radio notification", it) }
    }

  }
}
