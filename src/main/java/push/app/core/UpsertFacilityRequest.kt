package push.app.core

import kotlinx.serialization.Serializable

/**
 * Omitted code and radiusKm decode as empty and 25.0; the other fields are required.
 */
@Serializable
data class UpsertFacilityRequest(
    val kind: String,
    val name: String,
    val code: String = "",
    val lat: Double,
    val lon: Double,
    val radiusKm: Double = 25.0,
) {
    companion object
}
