/*
 * Playback state holding a message; toString prints it under the name Refused.
 */
package app.push.events

data class Refused2(val message: String) : PlaybackState {
    override fun toString(): String = "Refused(message=$message)"
}
