package app.ui

import android.content.Context
import android.view.View
import app.theme.ThemeColors
import geo.GeoPoint

/**
 * A map engine for the fleet map ([DashboardScreen.DispatchMap]): it makes the map's view once,
 * draws each [MapState] handed to it, and lets the view go when it leaves the screen.
 */
interface DispatchMapRenderer {
    fun createView(
        context: Context,
        colors: ThemeColors,
        onSelectUnit: (String) -> Unit,
        onMapDestination: (GeoPoint) -> Unit,
        onTileReady: () -> Unit,
        onNativeUnavailable: (String) -> Unit,
    ): View

    fun render(view: View, state: MapState)

    fun release(view: View)
}

/** A placed unit as the map draws it. */
data class MapUnit(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val heading: Double?,
    val status: AvailabilityStatus,
    val selected: Boolean,
)

data class MapPoint(val latitude: Double, val longitude: Double)

/**
 * What the fleet map shows. The fleet screen hands its map style in the fifth to eighth places:
 * the outdoors style (else the light one), the tilted 3D view and its angle in degrees.
 */
data class MapState(
    val units: List<MapUnit>,
    val trail: List<MapPoint>,
    val destination: MapPoint?,
    val routeMode: Boolean,
    val outdoors: Boolean,
    val tilted: Boolean,
    val pitch: Double,
    val fitNonce: Int,
)
