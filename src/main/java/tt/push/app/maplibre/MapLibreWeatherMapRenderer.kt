package tt.push.app.maplibre

import android.view.View

/** The weather maps on screen, each by its view, with the distance measurement drawn on them. */
class MapLibreWeatherMapRenderer {
    val mapsByView = HashMap<View, WeatherMap>()

    /** One weather map's measurement: its points, the layers that draw them and the distance shown. */
    class WeatherMap(private val onChange: (List<Pair<Double, Double>>) -> Unit) {
        val measurePoints = ArrayList<Pair<Double, Double>>()

        /** Whether the forecast layers are drawn (measuring hides them). */
        var forecastReady = true

        /** Whether the measurement is an area (else a distance). */
        var areaMeasure = false

        fun updateMeasureLayers() = onChange(measurePoints)

        fun updateMeasurement() = onChange(measurePoints)
    }

    /** Starts a new measurement on the map of [view]: an area when [area], else a distance. */
    fun updateWeatherView(view: View, area: Boolean) {
        val map = mapsByView[view] ?: return
        map.areaMeasure = area
        map.forecastReady = false
        map.measurePoints.clear()
        map.updateMeasureLayers()
        map.updateMeasurement()
    }
}
