/*
 * A stream event carrying one call's video flag, rotation, width and height.
 */
package app.push.events

data class CallVideoState(
    val callId: String,
    val on: Boolean,
    val rotation: Int,
    val width: Int,
    val height: Int,
) : StreamEvent()
