package app.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.ThemeLocals
import graphics.Brushes
import org.osmdroid.tileprovider.MapTileProviderBase
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit

/** Base URL of the raster tiles the offline map shows (system property `tiles.url`). */
val offlineTilesUrl: String get() = System.getProperty("tiles.url") ?: "https://tile.openstreetmap.org/"

/**
 * The fleet map drawn without the native renderer: raster tiles in an osmdroid view, redrawn by
 * [FleetMapRenderer] with the units, the trail and the destination on each update.
 */
@Composable
fun OfflineMap(
    units: List<FleetUnit>,
    selectedId: String?,
    trail: List<FleetPoint>,
    destination: geo.GeoPoint?,
    routeMode: Boolean,
    fitNonce: Int,
    onSelectUnit: (String) -> Unit,
    onMapDestination: (geo.GeoPoint) -> Unit,
    onTileReady: () -> Unit,
    onTileUnavailable: (String) -> Unit,
    modifier: Modifier,
    measure: MeasureOverlay? = null,
    center: geo.GeoPoint? = null,
) {
    val c = ThemeLocals.colors
    val tiles = remember { XYTileSource("offline", 1, 19, 256, ".png", arrayOf(offlineTilesUrl)) }
    // Shared with every renderer built below, so the map centres once per fitNonce.
    val centered = remember { BooleanArray(1) }
    val lastFit = remember { IntArray(1) }
    val centerShown = remember { arrayOfNulls<geo.GeoPoint>(1) }
    val currentOnTileReady by rememberUpdatedState(onTileReady)
    val currentOnTileUnavailable by rememberUpdatedState(onTileUnavailable)
    AndroidView(
        factory = { context ->
            MapView(context).apply {
                setMultiTouchControls(true)
                controller.setZoom(3.0)
                tileProvider.tileRequestCompleteHandlers.add(Handler(Looper.getMainLooper()) { msg ->
                    when (msg.what) {
                        MapTileProviderBase.MAPTILE_SUCCESS_ID -> currentOnTileReady()
                        MapTileProviderBase.MAPTILE_FAIL_ID -> currentOnTileUnavailable("Map tiles unavailable")
                    }
                    true
                })
            }
        },
        modifier = modifier,
        onRelease = MapView::onDetach,
        update = { view -> FleetMapRenderer(
            tiles, trail, units, destination?.let { GeoPoint(it.latitude, it.longitude) }, routeMode, centered, lastFit, fitNonce, c, selectedId,
            Brushes.toArgb(c.accent), Brushes.toArgb(c.success), Brushes.toArgb(c.warning), Brushes.toArgb(c.textMuted),
            { unit -> onSelectUnit(unit.deviceId) }, { onMapDestination(geo.GeoPoint(it.latitude, it.longitude)) }
        ).invoke(view)
            // The measuring overlay (tap to measure a distance or an area) draws over the fleet's.
            measure?.let { view.overlays.add(it) }
            // A place picked in the place search: the camera moves there once per pick.
            if (center != null && centerShown[0] !== center) {
                centerShown[0] = center
                view.controller.setZoom(13.0)
                view.controller.setCenter(GeoPoint(center.latitude, center.longitude))
            }
        }
    )
}
