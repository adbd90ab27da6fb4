package events

import android.content.Context
import app.dispatch2.AppHub

/** The events a push announced wait on the server; the realtime socket delivers them, so a socket that is down connects again. */
object PushEvents {
    fun drain(context: Context) {
        if (!AppHub.connectionHealth.value) AppHub.reconnectAll()
    }
}
