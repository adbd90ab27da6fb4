package tt.push.app

import app.map.WeatherMapLayers
import app.ui.MapLayer
import app.ui.WeatherMapState
import org.junit.Test
import push.app.core.WeatherMapFrame
import push.app.core.WeatherModelMap

/** The weather map's rules its values rest on: the grid's bilinear value, none off the grid, the wind's arrow. */
class WeatherMapRulesTest {
    private val grid = WeatherModelMap("m", 2, 2, north = 10.0, south = 0.0, west = 0.0, east = 10.0, frames = listOf(
        WeatherMapFrame("2026-12-14T21:00:00Z", temperatureC = listOf(10.0, 20.0, 30.0, 40.0), windMps = listOf(5.0, 5.0, 5.0, 5.0),
            windDirDeg = listOf(270.0, 270.0, 270.0, 270.0)),
    ))
    private val state = WeatherMapState(MapLayer.TEMPERATURE)

    @Test
    fun valuesAreBlendedOnTheGridAndMissingOffIt() {
        val frame = grid.frames[0]
        check(WeatherMapLayers.sampleValue(grid, frame, frame, 0f, MapLayer.TEMPERATURE, 5.0, 5.0, state.units)?.raw == 25.0)
        check(WeatherMapLayers.sampleValue(grid, frame, frame, 0f, MapLayer.TEMPERATURE, 11.0, 5.0, state.units) == null)
        // A west wind (from 270°) blows to the east: 5 m/s is 18 km/h.
        check(WeatherMapLayers.sampleValue(grid, frame, frame, 0f, MapLayer.WIND, 5.0, 5.0, state.units)?.label == "18 km/h →")
    }
}
