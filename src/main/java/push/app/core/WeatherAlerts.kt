package push.app.core

import kotlinx.serialization.Serializable

/**
 * Weather alerts block.
 *
 * Wire shape:
 *   "alerts": { "available": true, "items": [ ... ] }
 *
 * An absent `alerts` block decodes to the default (available = false, no items).
 */
@Serializable
data class WeatherAlerts(
    val available: Boolean = false,
    val items: List<WeatherAlert> = emptyList(),
)
