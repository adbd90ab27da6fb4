/*
 * Serializable place record holding a name, optional administrative parts and coordinates, plus a
 * helper that builds a comma-joined display address.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts objects with missing keys. Example: name "Riga",
 * blank region and country "Latvia" format as "Riga, Latvia".
 */
@Serializable
data class PlaceRef(
    val name: String = "",
    val region: String? = null,
    val district: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val shortCode: String? = null,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
) {
    /** Короткий человекочитаемый адрес: непустые name, region и country через запятую. */
    fun formatAddress(): String = listOfNotNull(
        name.takeIf { it.isNotBlank() },
        region?.takeIf { it.isNotBlank() },
        country?.takeIf { it.isNotBlank() },
    ).joinToString(", ")
}
