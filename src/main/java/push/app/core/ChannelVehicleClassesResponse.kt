/*
 * Serializable holder for vehicle classes and two counts; absent fields decode as an empty list or
 * zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ChannelVehicleClassesResponse(
    val classes: List<ChannelVehicleClass> = emptyList(),
    val unstated: Int = 0,
    val drivers: Int = 0,
)
