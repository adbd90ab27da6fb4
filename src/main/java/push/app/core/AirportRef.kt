package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only ident is required; absent fields decode to defaults, with 0.0 coordinates.
 */
@Serializable
data class AirportRef(
    val ident: String,
    val iata: String? = null,
    val name: String = "",
    val city: String? = null,
    val country: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val size: String = "S",
    /** The short name a form shows for it (AirportFormAction), when the service gives one. */
    val shortName: String? = null,
)
