/*
 * Immutable record holding a point, a string key and a rank.
 */
package app.map

import org.maplibre.geojson.Point

data class RenderedWeatherCity(
  val point: Point,
  val key: String,
  val rank: Int,
)
