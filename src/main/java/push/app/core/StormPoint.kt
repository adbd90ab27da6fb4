/*
 * Holds a serializable latitude and longitude pair, each defaulting to 0.0 when omitted.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class StormPoint(val latitude: Double = 0.0, val longitude: Double = 0.0)
