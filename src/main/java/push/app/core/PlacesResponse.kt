/*
 * Wraps a serializable list of places; if the places key is absent, it decodes as an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PlacesResponse(val places: List<PlaceRef> = emptyList())
