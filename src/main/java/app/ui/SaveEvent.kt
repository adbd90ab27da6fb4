package app.ui

/** What a save of the weekly availability reports to [AvailabilityHandler]'s kind 2: still going or done, or failed. */
sealed interface SaveEvent

/** The save is under way ([done] false) or went through ([done] true). */
class ProgressEvent(val done: Boolean) : SaveEvent

/** The save failed; [message] says why. */
class ErrorEvent(val message: String) : SaveEvent
