/*
 * Wraps one AvailabilityException in a serializable object under the field exception.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityExceptionResponse(val exception: AvailabilityException)
