/*
 * Forwards a map error message to one of three owners picked by mode: 0 for RouteMapController, 1
 * for TrafficMapController, any other value for WeatherRadarOverlay. Each branch is one-shot per
 * owner: it sets a flag before invoking the owner's callback. It stays silent once the owner is
 * destroyed or a second readiness flag on that owner is set.
 */
package app.map

class ErrorForwarder(
    val owner: androidx.lifecycle.e_2,
    val mode: Int
) : org.maplibre.android.maps.j0_2 {
    override fun a(errorMessage: String?) {
        when (mode) {
            0 -> {
                val mapController = owner as RouteMapController
                if (!mapController.destroyed && !mapController.featuresQueried) {
                    // A null message throws at the !! once the first checks pass. Longer messages
                    // are cut to their first 180 characters.
                    val coalescedError = errorMessage!!.take(180)
                    // The checks repeat with the one-shot flag added. Setting that flag before
                    // invoke drops any later error, including one raised from inside the callback
                    // itself.
                    if (!mapController.destroyed && !mapController.featuresQueried && !mapController.queryInProgress) {
                        mapController.queryInProgress = true
                        mapController.onError.invoke(coalescedError)
                    }
                }
            }

            1 -> {
                val mapController = owner as TrafficMapController
                if (!mapController.destroyed && !mapController.labelsReady) {
                    val coalescedError = errorMessage!!.take(180)
                    if (!mapController.destroyed && !mapController.labelsReady && !mapController.ready) {
                        mapController.ready = true
                        mapController.vesselFeed.invoke(coalescedError)
                    }
                }
            }

            else -> {
                val session = owner as WeatherRadarOverlay
                if (!session.isDestroyed && !session.labelsDirty) {
                    val coalescedError = errorMessage!!.take(180)
                    if (!session.isDestroyed && !session.labelsDirty && !session.cloudsDirty) {
                        session.cloudsDirty = true
                        session.onRadarUpdate.invoke(coalescedError)
                    }
                }
            }
        }
    }
}
