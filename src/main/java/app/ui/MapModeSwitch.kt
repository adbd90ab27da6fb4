/*
 * Switches the map between normal mode and distance or area measuring. When both a map view and a
 * renderer exist, the renderer's per-view state handles the measuring; otherwise the
 * MeasureOverlay fallback gets the mode and points. measureMode is written on every path so the UI
 * tracks the selected tool.
 */
package app.ui

import android.view.View
import androidx.compose.runtime.MutableState
import tt.push.app.maplibre.MapLibreWeatherMapRenderer

class MapModeSwitch(
    val mapView: MutableState<View?>,
    val measure: MeasureOverlay,
    val renderer: MapLibreWeatherMapRenderer?,
    val measureMode: MutableState<MeasureType?>
) : () -> Unit {
    override fun invoke() {
        val view = mapView.value
        if (view == null || renderer == null) {
            measure.mode = null
            measure.points.clear()
        } else {
            // If the view has no entry in mapsByView, nothing on the map is reset, but measureMode
            // is still cleared below.
            val handle = renderer.mapsByView[view]
            if (handle != null) {
                handle.forecastReady = false
                handle.measurePoints.clear()
                handle.updateMeasureLayers()
            }
        }
        measureMode.value = null
    }
}

class DistanceMeasureAction(
    val mapView: MutableState<View?>,
    val measure: MeasureOverlay,
    val measureMode: MutableState<MeasureType?>,
    val renderer: MapLibreWeatherMapRenderer?
) : () -> Unit {
    override fun invoke() {
        measureMode.value = MeasureType.DISTANCE
        val view = mapView.value
        if (view != null && renderer != null) {
            // The boolean chooses the measure kind: false here for distance, true in
            // AreaMeasureAction for area.
            renderer.updateWeatherView(view, false)
        } else {
            measure.mode = MeasureType.DISTANCE
            measure.points.clear()
            measure.reportMeasurement()
        }
    }
}

class AreaMeasureAction(
    val mapView: MutableState<View?>,
    val measure: MeasureOverlay,
    val measureMode: MutableState<MeasureType?>,
    val renderer: MapLibreWeatherMapRenderer?
) : () -> Unit {
    override fun invoke() {
        measureMode.value = MeasureType.AREA
        val view = mapView.value
        if (view != null && renderer != null) {
            renderer.updateWeatherView(view, true)
        } else {
            measure.mode = MeasureType.AREA
            measure.points.clear()
            measure.reportMeasurement()
        }
    }
}
