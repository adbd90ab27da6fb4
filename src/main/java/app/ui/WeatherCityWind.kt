/*
 * Holds one wind reading: a speed in metres per second and a nullable direction in degrees.
 */
package app.ui

data class WeatherCityWind(
    val speedMps: Double,
    val fromDegrees: Double?
)
