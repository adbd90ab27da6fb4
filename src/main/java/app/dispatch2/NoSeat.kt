/*
 * Wraps a single message string as one kind of AudioDeviceAction.
 */
package app.dispatch2

data class NoSeat(val message: String) : AudioDeviceAction
