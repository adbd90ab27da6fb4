/*
 * Sends a loaded source id to one of two owners, chosen by kind. Kind 0 treats the owner as a
 * TrafficMapController, and any other kind treats it as a WeatherRadarOverlay. Each branch does
 * nothing once its owner is destroyed. Each branch also removes the owner's runnable before
 * posting it again, so quick repeated loads fold into one queued run.
 */
package app.map

import androidx.lifecycle.DefaultLifecycleObserver

class SourceEventHandler(
    val owner: DefaultLifecycleObserver,
    val kind: Int,
) {
    fun onSourceLoaded(sourceId: String) {
        // A kind that doesn't match the owner's real type fails here with a ClassCastException.
        when (kind) {
            0 -> {
                val b = owner as TrafficMapController
                val destroyed = b.destroyed
                val clearDelayed = b.clearDelayed
                val view = b.mapView
                if (!destroyed && ContactMapFeatures.trafficSourceIds.contains(sourceId)) {
                    view.removeCallbacks(clearDelayed)
                    view.post(clearDelayed)
                }
            }
            else -> {
                val b = owner as WeatherRadarOverlay
                val isDestroyed = b.isDestroyed
                val refreshRadarRunnable = b.refreshRadarRunnable
                val clearRunnable = b.clearRunnable
                val view = b.mapView
                if (!isDestroyed) {
                    if (sourceId == "push-weather-values-source") {
                        view.removeCallbacks(clearRunnable)
                        view.post(clearRunnable)
                    } else if (sourceId == "openmaptiles") {
                        b.needsRefresh = true
                        view.removeCallbacks(refreshRadarRunnable)
                        // The 140 ms delay means base tile loads that land inside that window
                        // trigger a single radar refresh.
                        view.postDelayed(refreshRadarRunnable, 140L)
                    }
                }
            }
        }
    }
}
