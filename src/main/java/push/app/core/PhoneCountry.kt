/*
 * Serializable pair of country and name strings, each optional when decoding.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneCountry(val country: String = "", val name: String = "")
