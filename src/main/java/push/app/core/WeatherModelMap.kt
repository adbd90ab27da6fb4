/*
 * Describes one model grid: row and column counts, four edge coordinates and frames.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as zero, empty text or an empty list.
 */
@Serializable
data class WeatherModelMap(
    val model: String = "",
    val rows: Int = 0,
    val columns: Int = 0,
    val north: Double = 0.0,
    val south: Double = 0.0,
    val west: Double = 0.0,
    val east: Double = 0.0,
    val frames: List<WeatherMapFrame> = emptyList(),
)
