/*
 * Decodes a list of managed handsets; a missing devices field gives an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ManagedDevicesResponse(val devices: List<ManagedHandset> = emptyList())
