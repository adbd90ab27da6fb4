/*
 * Serializable availability exception where date is the only required field; kind defaults to
 * "unavailable", and startsMin, endsMin and note default to null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityException(
    val id: String = "",
    val userId: String = "",
    val date: String,
    val kind: String = "unavailable",
    val startsMin: Int? = null,
    val endsMin: Int? = null,
    val note: String? = null,
)
