// Stand-in for Firebase Cloud Messaging's FirebaseMessaging and its token sync task (minified `y`),
// which app.compat.util.SystemBroadcastReceiver (kind 1) waits on for a network to come back. No push
// delivery: there is no token to sync, so a sync started here does nothing.
package com.google.firebase.messaging

import android.content.Context
import android.net.ConnectivityManager

/** The messaging instance: [b] is its application context. */
class FirebaseMessaging(@JvmField val b: Context) {
    companion object {
        /** Runs the token sync [task] after [delayMs]; without push delivery there is nothing to sync. */
        @JvmStatic
        fun b(task: y, delayMs: Long) = Unit
    }
}

/** The token sync task of messaging instance [C]. */
class y(@JvmField val C: FirebaseMessaging) {
    /** Whether a network is connected, so the sync can run. */
    @Suppress("DEPRECATION")
    fun a(): Boolean = (C.b.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
