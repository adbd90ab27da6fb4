package push.app.core

import kotlinx.serialization.Serializable

/// A facility belonging to an org; by default an airport with a 20 km radius.
@Serializable
data class OrgFacility(
    val id: String,
    val userId: String? = null,
    val kind: String = "airport",
    val name: String = "",
    val code: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val radiusKm: Double = 20.0,
)
