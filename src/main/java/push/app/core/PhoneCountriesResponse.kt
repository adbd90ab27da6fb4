/*
 * Decodes a countries list; an absent field yields an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneCountriesResponse(val countries: List<PhoneCountry> = emptyList())
