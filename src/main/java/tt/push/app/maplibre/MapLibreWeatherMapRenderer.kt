package tt.push.app.maplibre

import android.view.View

/** The weather maps on screen, each by its view, with the distance measurement drawn on them. */
class MapLibreWeatherMapRenderer {
    val mapsByView = HashMap<View, WeatherMap>()

    /** One weather map's measurement: its points, the layers that draw them and the distance shown. */
    class WeatherMap(private val onChange: (List<Pair<Double, Double>>) -> Unit) {
        val measurePoints = ArrayList<Pair<Double, Double>>()

        fun updateMeasureLayers() = onChange(measurePoints)

        fun updateMeasurement() = onChange(measurePoints)
    }
}
