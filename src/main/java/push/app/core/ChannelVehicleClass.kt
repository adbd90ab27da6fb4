/*
 * Serializable vehicle class name with a driver count that defaults to zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ChannelVehicleClass(
    val vehicleClass: String,
    val drivers: Int = 0,
)
