/*
 * Completes route-map setup after a style loads, but only if the owner is live and its route state
 * still asks for the same outdoors value this load was made for. It records the style's layer ids,
 * applies the config through MathUtils, and resets the building and tilt records. It then updates
 * the camera, draws and fits the route, and schedules a DelayedRouteAction 750 ms later.
 */
package app.map

import ib.MathUtils
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class StyleLoadedCallback(
    val owner: RouteMapController,
    val animate: Boolean,
    val map: MapLibreMap
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        if (!owner.destroyed) {
            val state = owner.routeState
            // A load whose animate value no longer matches state.outdoors is stale and is ignored.
            // For example, a true load that arrives after the state switched to false does
            // nothing.
            if (state != null && state.outdoors == animate) {
                val threeD = state.threeD
                owner.visibleLayerIds = style.layers.map { it.b() }
                MathUtils.applyStyle(
                    style,
                    owner.config,
                    animate,
                    threeD
                )
                owner.lastBuildingsVisible = threeD
                // Clearing lastTilt drops the tilt recorded against the previous style before
                // updateCamera runs.
                owner.lastTilt = null
                owner.styleLoaded = true
                owner.updateCamera(map, state)
                owner.drawRoute(map, state)
                owner.fitRouteToView(map, state, true)
                owner.mapView.postDelayed(
                    DelayedRouteAction(owner, 0),
                    750L
                )
            }
        }
    }
}
