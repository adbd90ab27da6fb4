/*
 * Holds a status string together with a Long time value.
 */
package app.push.events

data class LiveStatus(val status: String, val at: Long)
