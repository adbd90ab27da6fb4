/*
 * Serializable value holding a taxi guest's pickup point, optional destination and name.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only the pickup coordinates are required; omitted fields decode as null.
 */
@Serializable
data class TaxiGuestPublicDetails(
  val pickupLat: Double,
  val pickupLon: Double,
  val pickupLabel: String? = null,
  val destinationLat: Double? = null,
  val destinationLon: Double? = null,
  val destinationLabel: String? = null,
  val customerName: String? = null,
)
