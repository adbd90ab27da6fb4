package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.comparisons.ComparatorsKt
import app.camera.task.Concurrency
import app.geo.GeoPoint
import app.compat.util.ModifierExt
import app.compat.util.WeatherUtils
import app.resources.StringResources
import app.theme.AppStyles
import tt.push.app.maplibre.MapLibreDispatchMapRenderer
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit

object DashboardScreen {

    @Composable
    fun DispatchMap(
        units: List<FleetUnit>,
        selectedId: String?,
        trail: List<FleetPoint>,
        destination: GeoPoint?,
        routeMode: Boolean,
        showTrail: Boolean,
        showLabels: Boolean,
        zoom: Double,
        useNativeRenderer: Boolean,
        fitNonce: Int,
        onSelectUnit: (String) -> Unit,
        onMapDestination: (GeoPoint) -> Unit,
        onTileReady: () -> Unit,
        onNativeUnavailable: (String) -> Unit,
        onTileUnavailable: (String) -> Unit,
        modifier: Modifier
    ) {
        val c = BrandingTheme.currentBrand()
        val context = LocalContext.current
        // The native renderer is built reflectively; any failure leaves it null so the offline map is shown.
        val renderer = remember(context.applicationContext, useNativeRenderer) {
            if (useNativeRenderer) {
                val applicationContext: Context = context.applicationContext
                // Any exception from the reflective construction or the cast becomes null, which
                // shows the offline map and reports the renderer as unavailable.
                runCatching {
                    MapLibreDispatchMapRenderer::class.java
                        .getDeclaredConstructor(Context::class.java)
                        .newInstance(applicationContext.applicationContext) as DispatchMapRenderer
                }.getOrNull()
            } else {
                null
            }
        }
        // These wrappers let the view's factory lambdas, which capture only once, always call the
        // latest callbacks passed in by the caller.
        val currentOnSelectUnit by rememberUpdatedState(onSelectUnit)
        val currentOnMapDestination by rememberUpdatedState(onMapDestination)
        val currentOnTileReady by rememberUpdatedState(onTileReady)
        val currentOnNativeUnavailable by rememberUpdatedState(onNativeUnavailable)
        rememberUpdatedState(onTileUnavailable)
        // Keyed on both renderer and flag, so the report fires again whenever either changes. It
        // fires only when native rendering was requested but construction returned null.
        LaunchedEffect(renderer, useNativeRenderer) {
            if (useNativeRenderer && renderer == null) {
                currentOnNativeUnavailable("MapLibre renderer unavailable")
            }
        }
        // Both checks are needed. A renderer left over while the flag is false must not be used.
        if (renderer != null && useNativeRenderer) {
            // Units without both coordinates are dropped, because the native map cannot place
            // them. The offline branch still receives the full list.
            val mapUnits = units.mapNotNull { unit ->
                val latitude = unit.latitude
                val longitude = unit.longitude
                if (latitude != null && longitude != null) {
                    MapUnit(
                        unit.id,
                        unit.displayName,
                        latitude,
                        longitude,
                        unit.heading,
                        unit.status,
                        unit.id == selectedId
                    )
                } else {
                    null
                }
            }
            val mapTrail = trail.map { point -> MapPoint(point.latitude, point.longitude) }
            val mapDestination = if (destination != null) MapPoint(destination.latitude, destination.longitude) else null
            // A new state is built on each recomposition and handed to render through update, so
            // the view always reflects the latest inputs. fitNonce is passed through so that
            // changing it can ask the map to fit again.
            val mapState = MapState(mapUnits, mapTrail, mapDestination, routeMode, showTrail, showLabels, zoom, fitNonce)
            // The factory runs once per view, so the brand colours captured here are not reapplied
            // when the brand changes later. Only render updates the view after that.
            AndroidView(
                factory = { viewContext ->
                    renderer.createView(
                        viewContext,
                        c,
                        { id -> currentOnSelectUnit(id) },
                        { point -> currentOnMapDestination(point) },
                        { currentOnTileReady() },
                        { reason -> currentOnNativeUnavailable(reason) }
                    )
                },
                modifier = ModifierExt.mapFrame(modifier),
                onRelease = renderer::release,
                update = { view -> renderer.render(view, mapState) }
            )
        } else {
            OfflineMap(
                units,
                selectedId,
                trail,
                destination,
                routeMode,
                fitNonce,
                onSelectUnit,
                onMapDestination,
                onTileReady,
                onTileUnavailable,
                modifier
            )
        }
    }
}
