/*
 * Serializable beacon id with its rssi value, stored inside outbox rows as JSON.
 */
package app.location

import kotlinx.serialization.Serializable

@Serializable
data class BeaconSighting(
    val id: String,
    val rssi: Int,
)
