/*
 * Serializable wrapper for a device list, which decodes as empty when the field is absent.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class FleetResponse(val devices: List<FleetUnit> = emptyList())
