/*
 * A serializable reply pairing viewport bounds with aircraft, status flags and an optional notice.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only bounds is required when decoding; every other field takes its default if absent.
 */
@Serializable
data class AircraftViewportResponse(
    val bounds: AircraftViewportBounds,
    val watching: Boolean = false,
    val updatedAt: String? = null,
    val aircraft: List<AircraftContact> = emptyList(),
    val truncated: Boolean = false,
    val notice: String? = null
)
