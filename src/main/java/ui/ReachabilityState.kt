/*
 * Checks session, then connection, then microphone permission, and the first one missing decides
 * the result, with its reason and, where one exists, an action to offer the user.
 */
package ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import app.dispatch2.AppHub
import syveria.ReachabilityStatus
import syveria.ReadinessResult

/** Whether talk can reach this device now: signed in, connected, with the microphone allowed. */
fun loadReachabilityState(context: Context, useCache: Boolean = true): ReadinessResult = when {
    !AppHub.hasActiveSession() -> ReadinessResult(ReachabilityStatus.NOT_READY, "Signed out", "Sign in")
    // A lost connection offers no action to take.
    !AppHub.connectionHealth.value -> ReadinessResult(ReachabilityStatus.NOT_READY, "Not connected", null)
    context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ->
        ReadinessResult(ReachabilityStatus.NOT_READY, "Microphone not allowed", "Allow the microphone")
    else -> ReadinessResult(ReachabilityStatus.READY, null, null)
}
