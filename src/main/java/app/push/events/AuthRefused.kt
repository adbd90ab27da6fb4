/*
 * Stream event carrying a numeric code and a text reason.
 */
package app.push.events

data class AuthRefused(val code: Int, val reason: String) : StreamEvent()
