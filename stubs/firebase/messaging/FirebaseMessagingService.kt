// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService and
// RemoteMessage (firebase-messaging is not served). No push delivery: a push is an Intent started at
// the service with action com.google.firebase.MESSAGING_EVENT and the message's data as string
// extras; action com.google.firebase.messaging.NEW_TOKEN with extra "token" hands a new token.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.google.firebase.MESSAGING_EVENT" -> {
                val extras = intent.extras
                onMessageReceived(RemoteMessage(extras?.keySet().orEmpty().associateWith { extras?.getString(it).orEmpty() }))
            }
            "com.google.firebase.messaging.NEW_TOKEN" -> intent.getStringExtra("token")?.let { onNewToken(it) }
        }
        stopSelfResult(startId)
        return START_NOT_STICKY
    }
}

/** A received push: its data payload. */
class RemoteMessage(val data: Map<String, String>)
