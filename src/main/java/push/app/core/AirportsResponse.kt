/*
 * Wraps a serializable list of AirportRef records.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * An absent airports field decodes as an empty list.
 */
@Serializable
data class AirportsResponse(val airports: List<AirportRef> = emptyList())
