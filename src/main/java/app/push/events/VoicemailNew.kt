/*
 * Stream event for a voicemail with its id, sender, recipient and duration in seconds.
 */
package app.push.events

data class VoicemailNew(val id: String, val from: String, val to: String, val durationSec: Int) : StreamEvent()
