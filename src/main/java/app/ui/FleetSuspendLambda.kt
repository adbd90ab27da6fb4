package app.ui

import app.channel.TalkAttemptSlot
import gestures.GestureDetector
import input.GestureScope
import runtime.ChatActions

/**
 * Runs [FleetLoadTask] (variant 0) or [FleetWatchTask] (any other variant) through
 * [GestureDetector.detect] on this scope, over the given repository and state holders.
 */
suspend fun GestureScope.fleetSuspend(
    variant: Int,
    fleetRepository: TalkAttemptSlot,
    unitsStore: ChatActions,
    loadingStore: ChatActions,
    errorStore: ChatActions,
) {
    // Variant 0 does a one-off load. Every other value watches. All stores are shared by both
    // tasks.
    when (variant) {
        0 -> GestureDetector.detect(this, FleetLoadTask(fleetRepository, unitsStore, loadingStore, errorStore, null))
        else -> GestureDetector.detect(this, FleetWatchTask(fleetRepository, unitsStore, loadingStore, errorStore, null))
    }
}
