package app.ui

import java.time.Duration
import java.time.Instant
import java.util.Locale
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.sin
import push.app.core.OrgFacility
import push.app.core.RadarFrame
import push.app.core.RadarInfo
import push.app.core.WeatherMapFrame
import push.app.core.WeatherModelMap
import push.app.core.WeatherSatelliteInfo
import push.app.core.WeatherTileMap

// The weather map's state and the model-grid sampling its layers and values are read with
// (WeatherMapLayers.sampleValue, hasWeatherData, CityValueKey); no other file holds them.

/** What the weather map shows: the layer picked, its sources and the frame (with the blend towards the next). */
data class WeatherMapState(
    val layer: MapLayer,
    val site: OrgFacility? = null,
    val radar: RadarInfo? = null,
    val radarFrames: List<RadarFrame> = emptyList(),
    val radarFrameIndex: Int = 0,
    val satellite: WeatherSatelliteInfo? = null,
    val modelMap: WeatherModelMap? = null,
    val modelFrameIndex: Int = 0,
    val modelBlend: Float = 0f,
    val tiles: WeatherTileMap? = null,
    val tileFrameIndex: Int = 0,
    val units: WeatherDisplayUnits = WeatherDisplayUnits(TemperatureUnit.CELSIUS, SpeedUnit.KILOMETRES_PER_HOUR,
        PressureUnit.HECTOPASCALS, LengthUnit.MILLIMETRES),
    val showValues: Boolean = true,
    /** The base map: liberty (light) or fiord (natural, dark), as the weather settings' "Base map" row picks. */
    val lightMap: Boolean = true,
)

/** A wind vector at a point: u towards the east, v towards the bottom of the screen (south), and its speed, m/s. */
class WindSample {
    var u = 0f
    var v = 0f
    var speed = 0.0
}

/** The frame's values of [layer] (one per grid cell, rows from the north), none for a layer the model does not carry. */
fun layerValues(frame: WeatherMapFrame, layer: MapLayer): List<Double?> = when (layer) {
    MapLayer.TEMPERATURE -> frame.temperatureC
    MapLayer.HUMIDITY -> frame.humidityPct
    MapLayer.PRESSURE -> frame.pressureHpa
    MapLayer.PRECIPITATION -> frame.precipitationMm
    MapLayer.WIND -> frame.windMps
    else -> emptyList()
}

/** The grid's value at [lat], [lon], bilinear between the four cells around it; null outside the grid or beside a missing cell. */
fun sampleModelGrid(grid: WeatherModelMap, values: List<Double?>, lat: Double, lon: Double): Double? {
    if (grid.rows < 1 || grid.columns < 1 || values.size < grid.rows * grid.columns) return null
    if (lat > grid.north || lat < grid.south || lon < grid.west || lon > grid.east) return null
    val y = if (grid.rows == 1) 0.0 else (grid.north - lat) / (grid.north - grid.south) * (grid.rows - 1)
    val x = if (grid.columns == 1) 0.0 else (lon - grid.west) / (grid.east - grid.west) * (grid.columns - 1)
    val r0 = floor(y).toInt().coerceIn(0, grid.rows - 1)
    val c0 = floor(x).toInt().coerceIn(0, grid.columns - 1)
    val r1 = (r0 + 1).coerceAtMost(grid.rows - 1)
    val c1 = (c0 + 1).coerceAtMost(grid.columns - 1)
    val ty = y - r0
    val tx = x - c0
    val a = values[r0 * grid.columns + c0] ?: return null
    val b = values[r0 * grid.columns + c1] ?: return null
    val c = values[r1 * grid.columns + c0] ?: return null
    val d = values[r1 * grid.columns + c1] ?: return null
    return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty
}

/** [a] towards [b] by [t]; null when either is missing. */
fun lerpNullable(a: Double?, b: Double?, t: Float): Double? =
    if (a == null || b == null) null else a + (b - a) * t

/** Seconds from frame time [a] to [b] (ISO instants), within 0 to 6 hours; an unreadable time gives 0. */
fun secondsBetweenClamped(a: String, b: String): Double = runCatching {
    Duration.between(Instant.parse(a), Instant.parse(b)).seconds.toDouble()
}.getOrDefault(0.0).coerceIn(0.0, 6 * 3600.0)

/**
 * The wind at [lat], [lon] between two frames: each frame's speed and direction (where it blows from)
 * as a vector, blended by [blend] into [out]; false where a frame has no wind there.
 * [scratch] holds the two frames' vectors (u, v of each).
 */
fun computeWindVector(grid: WeatherModelMap, frameA: WeatherMapFrame, frameB: WeatherMapFrame, blend: Float,
                      lat: Double, lon: Double, out: WindSample, scratch: DoubleArray): Boolean {
    listOf(frameA, frameB).forEachIndexed { i, frame ->
        val speed = sampleModelGrid(grid, frame.windMps, lat, lon) ?: return false
        val from = sampleModelGrid(grid, frame.windDirDeg, lat, lon) ?: return false
        val rad = Math.toRadians(from)
        // The wind blows away from its direction: from the north (0°) means towards the south (down).
        scratch[i * 2] = -speed * sin(rad)
        scratch[i * 2 + 1] = speed * cos(rad)
    }
    val u = scratch[0] + (scratch[2] - scratch[0]) * blend
    val v = scratch[1] + (scratch[3] - scratch[1]) * blend
    out.u = u.toFloat()
    out.v = v.toFloat()
    out.speed = hypot(u, v)
    return true
}

/**
 * Precipitation at [lat], [lon] between two frames [seconds] apart, carried by the wind: frame A's
 * field moved downwind by the part of the gap passed ([blend]), frame B's moved back by the rest,
 * blended. Without wind there, the two frames' values at the point are blended. With [clamp] no
 * value is below 0. [scratch] holds the wind vectors.
 */
fun advectFrames(grid: WeatherModelMap, frameA: WeatherMapFrame, frameB: WeatherMapFrame, lat: Double, lon: Double,
                 blend: Float, seconds: Double, scratch: DoubleArray, clamp: Boolean): Double? {
    val wind = WindSample()
    var dLat = 0.0
    var dLon = 0.0
    if (computeWindVector(grid, frameA, frameB, blend, lat, lon, wind, scratch)) {
        // Metres moved over the whole gap, in degrees (v points south).
        dLat = -wind.v * seconds / 111_320.0
        dLon = wind.u * seconds / (111_320.0 * cos(Math.toRadians(lat)).coerceAtLeast(0.01))
    }
    val a = sampleModelGrid(grid, frameA.precipitationMm, lat - dLat * blend, lon - dLon * blend)
    val b = sampleModelGrid(grid, frameB.precipitationMm, lat + dLat * (1 - blend), lon + dLon * (1 - blend))
    val value = lerpNullable(a, b, blend) ?: return null
    return if (clamp) value.coerceAtLeast(0.0) else value
}

/** A layer's value as shown, in the units picked (model values are °C, m/s, hPa, mm and %). */
fun formatLayerValue(layer: MapLayer, value: Double, units: WeatherDisplayUnits): String = when (layer) {
    MapLayer.TEMPERATURE -> when (units.temperature) {
        TemperatureUnit.FAHRENHEIT -> String.format(Locale.US, "%.0f%s", value * 9 / 5 + 32, units.temperature.label)
        else -> String.format(Locale.US, "%.0f%s", value, units.temperature.label)
    }
    MapLayer.WIND -> String.format(Locale.US, "%.0f %s", when (units.wind) {
        SpeedUnit.KILOMETRES_PER_HOUR -> value * 3.6
        SpeedUnit.MILES_PER_HOUR -> value * 2.236936
        SpeedUnit.KNOTS -> value * 1.943844
        else -> value
    }, units.wind.label)
    MapLayer.PRESSURE -> if (units.pressure == PressureUnit.INCHES_OF_MERCURY) {
        String.format(Locale.US, "%.2f %s", value * 0.02953, units.pressure.label)
    } else {
        String.format(Locale.US, "%.0f %s", value, units.pressure.label)
    }
    MapLayer.PRECIPITATION -> if (units.precipitation == LengthUnit.INCHES) {
        String.format(Locale.US, "%.2f %s", value / 25.4, units.precipitation.label)
    } else {
        String.format(Locale.US, "%.1f %s", value, units.precipitation.label)
    }
    MapLayer.HUMIDITY -> String.format(Locale.US, "%.0f%%", value)
    else -> String.format(Locale.US, "%.1f", value)
}
