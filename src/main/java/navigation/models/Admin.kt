/*
 * Serializable pair of optional country codes, each null when absent.
 */
package navigation.models

import kotlinx.serialization.Serializable

@Serializable
data class Admin(val countryCode: String? = null, val countryCodeAlpha3: String? = null) {
    companion object
}
