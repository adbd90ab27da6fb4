/*
 * Serializable payload of the vessels within one viewport's bounds, plus status details.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only bounds is required when decoding, and any missing field takes its default.
 */
@Serializable
data class VesselViewportResponse(
  val bounds: AircraftViewportBounds,
  val watching: Boolean = false,
  val updatedAt: String? = null,
  val vessels: List<VesselContact> = emptyList(),
  val truncated: Boolean = false,
  val notice: String? = null
)
