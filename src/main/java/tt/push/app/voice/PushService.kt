/*
 * Handles Firebase Cloud Messaging callbacks. Tokens are ignored; a message received while AppHub
 * has an active session requests radio recovery, starts PttService, tries the bridge, launches a
 * mail sync on the IO dispatcher and drains push events.
 */
package tt.push.app.voice

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.dispatch2.AppHub
import app.dispatch2.MailSyncJob
import events.PushEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushService : FirebaseMessagingService() {
  override fun onNewToken(token: String) {
    // Tokens are not registered anywhere.
  }

  override fun onMessageReceived(message: RemoteMessage) {
    if (!AppHub.hasActiveSession()) return
    ManagedRadioRecovery.request(applicationContext, "FCM wake")
    // Start the foreground service so the radio can reconnect.
    PttService.start(applicationContext)
    AppHub.startBridgeIfReady()
    AppHub.scope.launch(Dispatchers.IO) { MailSyncJob(true) }
    PushEvents.drain(applicationContext)
  }
}
