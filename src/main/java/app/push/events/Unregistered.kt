/*
 * Plain data holder for a single message string.
 */
package app.push.events

data class Unregistered(val message: String)
