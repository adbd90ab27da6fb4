/*
 * Reacts to tile parse events, acting only on EndParse and only while the owner is not destroyed.
 * Mode 0 handles a route map: it marks sources or buildings ready as openmaptiles or
 * overture-buildings finish parsing, then queries features or refreshes buildings. Mode 1 handles
 * a traffic map: it marks labels ready and reposts the contact refresh when a contact source
 * parses. Any other mode handles the weather overlay: it marks labels dirty, schedules a radar
 * refresh after 140 ms, and posts one ViewUpdateCallback per radar frame source seen for the first
 * time.
 */
package app.map

import org.maplibre.android.tile.TileOperation

class TileOperationListener(
    val owner: androidx.lifecycle.e_2,
    val mode: Int
) {
    fun onTileOperation(operation: TileOperation, sourceId: String?) {
        when (mode) {
            0 -> {
                val mapController = owner as RouteMapController
                if (!mapController.destroyed && operation == TileOperation.EndParse) {
                    when (sourceId) {
                        "openmaptiles" -> {
                            mapController.sourcesReady = true
                            mapController.queryFeatures()
                        }

                        "overture-buildings" -> {
                            mapController.mapStyleReady = true
                            mapController.refreshBuildingLayers()
                        }
                    }
                }
            }

            1 -> {
                val mapController = owner as TrafficMapController
                val destroyed = mapController.destroyed
                val runnable = mapController.clearDelayed
                val mapView = mapController.mapView
                if (!destroyed && operation == TileOperation.EndParse) {
                    if (sourceId == "openmaptiles") {
                        mapController.labelsReady = true
                    }
                    if (ContactMapFeatures.contactSourceIds.contains(sourceId)) {
                        // Removing then posting collapses several contact sources that finish
                        // together into one queued run of clearDelayed.
                        mapView.removeCallbacks(runnable)
                        mapView.post(runnable)
                    }
                }
            }

            else -> {
                val session = owner as WeatherRadarOverlay
                val destroyed = session.isDestroyed
                val runnable = session.refreshRadarRunnable
                val mapView = session.mapView
                if (!destroyed && operation == TileOperation.EndParse) {
                    if (sourceId == "openmaptiles") {
                        session.labelsDirty = true
                        session.needsRefresh = true
                        mapView.removeCallbacks(runnable)
                        // Each further openmaptiles parse restarts the 140 ms wait, so a burst of
                        // parses triggers one refresh.
                        mapView.postDelayed(runnable, 140L)
                    }
                    // A null sourceId throws here, after the openmaptiles check has already run.
                    val id = sourceId!!
                    // Radar sources carry their frame index after the prefix
                    var requestedFrame: Int? = null
                    if (id.startsWith("push-weather-radar-source-")) {
                        val parsed = id.removePrefix("push-weather-radar-source-").toIntOrNull()
                        // push-weather-radar-source-3 gives frame 3. A suffix of 16, -1 or
                        // non-digits leaves requestedFrame null.
                        if (parsed != null && parsed >= 0 && parsed < 16) {
                            requestedFrame = parsed
                        }
                    }
                    if (requestedFrame != null) {
                        val radarIndex = requestedFrame
                        // add returns false for a frame already in radarLayerIds. Each frame
                        // therefore posts once until MapIdleListener clears the set on a zoom
                        // change.
                        if (session.radarLayerIds.add(radarIndex)) {
                            mapView.post(ViewUpdateCallback(session, radarIndex, 1))
                        }
                    }
                }
            }
        }
    }
}
