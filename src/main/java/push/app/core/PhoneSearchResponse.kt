/*
 * Wraps PhoneNumberOffer entries for serialization; a missing numbers key decodes as an empty
 * list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneSearchResponse(
    val numbers: List<PhoneNumberOffer> = emptyList(),
)
