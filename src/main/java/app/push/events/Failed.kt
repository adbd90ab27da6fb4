/*
 * A FailureReason that holds one free-text reason string.
 */
package app.push.events

data class Failed(val reason: String) : FailureReason
