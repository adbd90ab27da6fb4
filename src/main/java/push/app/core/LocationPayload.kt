/*
 * Serializable coordinate record where lat and lon are required, while accM, label and at default
 * to null and may be omitted when decoding.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class LocationPayload(
    val lat: Double,
    val lon: Double,
    val accM: Double? = null,
    val label: String? = null,
    val at: String? = null,
)
