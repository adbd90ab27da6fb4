package app.map

import app.ui.MapLayer

/** Render key of a weather field: the field's identity, its layer, frame and blend step (WeatherRadarOverlay compares them). */
data class FieldKey(
    val fieldHash: Int,
    val layer: MapLayer,
    val frame: Int,
    val blendStep: Int,
)
