/*
 * Data-class key whose equality and hash cover all eight fields, camera position and zoom included
 * as integers.
 */
package app.map

import app.ui.MapLayer
import app.ui.WeatherDisplayUnits

data class CityValueKey(
    val modelIdentity: Int,
    val layer: MapLayer,
    val units: WeatherDisplayUnits,
    val frameIndex: Int,
    val blendStep: Int,
    val cameraLatitude: Int,
    val cameraLongitude: Int,
    val cameraZoom: Int,
)
