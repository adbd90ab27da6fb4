/*
 * Wraps a PhoneNumber list for serialization; a missing numbers key decodes as an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneNumbersResponse(
    val numbers: List<PhoneNumber> = emptyList(),
)
