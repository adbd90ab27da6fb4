/*
 * Handles a map point callback: when the controller has a route state in route mode, it passes the
 * point to onReady as a DispatchMapPoint and returns true, otherwise it returns false.
 */
package app.map

import app.ui.DispatchMapPoint
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.x_2

class MapClickListener(
    val screen: RouteMapController,
) : x_2 {
    override fun b(point: LatLng): Boolean {
        val screen = this.screen
        val routeState = screen.routeState
        if (routeState != null && routeState.routeMode) {
            screen.onReady.invoke(DispatchMapPoint(point.b(), point.c()))
            return true
        }
        return false
    }
}
