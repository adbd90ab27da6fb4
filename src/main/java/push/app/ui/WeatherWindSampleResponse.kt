/*
 * Serializable reply for a run carrying its wind samples, which default to an empty list when
 * omitted.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherWindSampleResponse(
    val run: String,
    val samples: List<WeatherWindSample> = emptyList(),
)
