package app.dispatch2

import android.app.NotificationManager

// After a one-second delay, if [current] is still the latest pending count,
// drop offers whose keys are no longer active and cancel the notifications
// in the 0x52xxxxxx id range that no active key maps to.
private suspend fun cancelStaleNotifications(current: Int) {
    kotlinx.coroutines.delay(1_000)
    // A newer count means a later call will do this cleanup, so this one stops.
    if (current != AppHub.pendingCount) return
    val activeKeys = AppHub.activeKeys.toSet()
    val stale = AppHub.inboundOffers.keys - activeKeys
    for (callId in stale) AppHub.inboundOffers.remove(callId)
    val nm = AppHub.appContext().getSystemService(NotificationManager::class.java) ?: return
    // Keeps the low 24 bits of each key under the 0x52 top byte, e.g. key 0x01000007 maps to id
    // 0x52000007.
    val keepIds = activeKeys.mapTo(mutableSetOf()) {
        (it and 0xFFFFFF) or 0x52000000
    }
    // Failures reading or cancelling notifications are swallowed so cleanup never throws.
    runCatching {
        nm.activeNotifications
            .filter { it.id and 0xFFFFFF.inv() == 0x52000000 }
            .filter { it.id !in keepIds }
            .forEach { nm.cancel(it.id) }
    }
}
