/*
 * Serializable bundle of windows and exceptions; fields absent from the input decode as empty
 * lists and false.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityResponse(
    val windows: List<AvailabilityWindow> = emptyList(),
    val exceptions: List<AvailabilityException> = emptyList(),
    val stated: Boolean = false
)
