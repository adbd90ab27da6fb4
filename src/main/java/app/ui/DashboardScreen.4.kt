package app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import geo.GeoPoint
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import session.SessionStore
import push.app.core.NavigationSettings
import push.app.ui.FleetUnit

@Composable
fun showFleetMap(
    units: List<FleetUnit>,
    loaded: Boolean,
    locationEnabled: Boolean,
    locationError: String?,
    recordingState: String,
    onRequestLocation: () -> Unit,
    onToggleLocationEnabled: () -> Unit,
    onRecordStart: () -> Unit,
    onNavigate: (NavigationSettings) -> Unit,
    modifier: Modifier,
) {
    val colors = appColors()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val mappedUnits = units.filter { it.location != null }
    var selectedUnitId by rememberSaveable { mutableStateOf<String?>(null) }
    var focusRefreshToken by remember { mutableIntStateOf(0) }
    var mapDetailsVisible by rememberSaveable { mutableStateOf(false) }
    var mapRotationDegrees by rememberSaveable { mutableStateOf(0f) }
    // Keyed on the application context so the preferences handle survives recomposition and is not
    // tied to an activity instance.
    val preferences = remember(context.applicationContext) {
        context.applicationContext.getSharedPreferences("traffic-map", Context.MODE_PRIVATE)
    }
    // Held in remember, not rememberSaveable; the stored preference restores the choice, and every
    // change is also written back to it.
    var outdoorsMap by remember {
        mutableStateOf(preferences.getBoolean("dispatch-outdoors", true))
    }
    // Any positive angle counts as rotated; 0 means a flat north-up view.
    val rotatedView = mapRotationDegrees > 0f
    var fullscreenMapVisible by remember { mutableStateOf(false) }
    // The vector map is shown inline only while details are on and the fullscreen view is off;
    // several menu actions depend on this one flag.
    val edgeToEdgeMap = mapDetailsVisible && !fullscreenMapVisible
    var unitTrail by remember { mutableStateOf<Pair<String, List<GeoPoint>>?>(null) }
    var trailLoading by remember { mutableStateOf(false) }
    var trailError by remember { mutableStateOf<String?>(null) }
    var distanceUnitId by remember { mutableStateOf<String?>(null) }
    var distanceTarget by remember { mutableStateOf<GeoPoint?>(null) }
    var pendingDispatchAction by remember { mutableStateOf(DispatchJobDraft()) }
    var onboardCollapsed by remember { mutableStateOf(true) }
    var tileSelectionMode by remember { mutableStateOf(false) }
    var dispatchStatus by remember { mutableStateOf<String?>(null) }
    var mapNotice by remember { mutableStateOf<String?>(null) }
    val unit = units.find { it.id == selectedUnitId }
    val distanceUnit = mappedUnits.find { it.id == distanceUnitId }
    val dispatchRecipient = distanceUnit?.let { resolveRecipient(it, SessionStore.state.contacts) }
    val dispatchContact = dispatchRecipient?.contact
    val dispatchIdentity = dispatchRecipient?.identity
    val mappedUnitIds = mappedUnits.map { it.id }
    // Keyed on the list of mapped unit ids rather than the units themselves, so position updates
    // for the same set of units do not re-run this effect; it re-runs when recording state changes
    // or a unit gains, loses or changes its location.
    LaunchedEffect(recordingState, mappedUnitIds) {
        if (loaded && mappedUnits.isEmpty()) onRequestLocation()
        // If the unit picked for distance measuring no longer has a location, the whole distance
        // and dispatch draft is cleared so the card never shows a unit that is off the map.
        if (distanceUnitId != null && mappedUnits.none { it.id == distanceUnitId }) {
            distanceUnitId = null
            distanceTarget = null
            pendingDispatchAction = DispatchJobDraft()
            onboardCollapsed = true
            dispatchStatus = null
        }
        // With nothing selected, bumping the token asks the map to re-fit the fleet after the set
        // of mapped units changes.
        if (selectedUnitId == null) focusRefreshToken++
    }
    LaunchedEffect(selectedUnitId) {
        // A trail is kept only while it belongs to the selected unit; reselecting the same unit
        // keeps the loaded trail.
        if (unitTrail?.first != selectedUnitId) unitTrail = null
        trailError = null
    }
    Box(modifier = modifier.background(colors.background)) {
        MapScreen(
            mappedUnits,
            selectedUnitId,
            unitTrail?.second ?: emptyList(),
            distanceTarget,
            distanceUnit != null,
            outdoorsMap,
            rotatedView,
            mapRotationDegrees.toDouble(),
            edgeToEdgeMap,
            focusRefreshToken,
            { selectedUnitId = it },
            { point ->
                distanceTarget = point
                dispatchStatus = null
                onboardCollapsed = true
            },
            { mapNotice = null },
            { message ->
                if (mapDetailsVisible) fullscreenMapVisible = true
                mapNotice = message
            },
            { mapNotice = it },
            Modifier.fillMaxSize(),
        )
        showVideoTile(
            units.count { it.freshness == LocationFreshness.CURRENT },
            units.size,
            locationEnabled,
            edgeToEdgeMap,
            mapRotationDegrees,
            unitTrail?.second?.size,
            onRecordStart,
            {
                // Toggles between the vector map and the street view; leaving the vector map also
                // resets the angle, since the angle only applies there.
                mapDetailsVisible = !edgeToEdgeMap
                fullscreenMapVisible = false
                if (edgeToEdgeMap) mapRotationDegrees = 0f
                mapNotice = null
            },
            { mapRotationDegrees = it },
            { focusRefreshToken++ },
            { unitTrail = null },
            Modifier.align(Alignment.TopCenter).padding(8.dp),
        )
        // The 3D view angle only applies while the vector map is shown.
        val tiltedVectorMap = edgeToEdgeMap && rotatedView
        MapLayerMenu(
            if (edgeToEdgeMap) vectorMapLegend else streetMapLegend,
            items = listOf(
                MapMenuOption(
                    "MapLibre vector map",
                    "OpenFreeMap with open 3D layers",
                    edgeToEdgeMap,
                    true,
                    {
                        // Choosing the vector map also leaves fullscreen, because edgeToEdgeMap
                        // needs both conditions.
                        mapDetailsVisible = true
                        fullscreenMapVisible = false
                        mapNotice = null
                    },
                ),
                MapMenuOption(
                    "Street fallback",
                    "Lower-storage OpenStreetMap view",
                    !edgeToEdgeMap,
                    onClick = {
                        mapDetailsVisible = false
                        mapRotationDegrees = 0f
                        mapNotice = null
                    },
                ),
                MapMenuOption(
                    "Outdoors map",
                    checked = outdoorsMap,
                    onClick = {
                        outdoorsMap = true
                        preferences.edit().putBoolean("dispatch-outdoors", true).apply()
                        mapNotice = null
                    },
                ),
                MapMenuOption(
                    "Light map",
                    checked = !outdoorsMap,
                    onClick = {
                        outdoorsMap = false
                        preferences.edit().putBoolean("dispatch-outdoors", false).apply()
                        mapNotice = null
                    },
                ),
                MapMenuOption(
                    "3D buildings",
                    if (tiltedVectorMap) "${mapRotationDegrees.roundToInt()}\u00b0 view angle" else "Flat north-up view",
                    tiltedVectorMap,
                    true,
                    {
                        // Picking 3D buildings from the street view first switches to the vector
                        // map, then sets the angle.
                        if (!edgeToEdgeMap) {
                            mapDetailsVisible = true
                            fullscreenMapVisible = false
                            mapNotice = null
                        }
                        // Reads edgeToEdgeMap and rotatedView from this composition, so a tap on
                        // the street view always ends at 45 degrees; a tap on a tilted vector map
                        // flattens it to 0.
                        mapRotationDegrees = if (edgeToEdgeMap && rotatedView) 0f else 45f
                    },
                ),
                MapMenuOption("Fit the whole fleet", onClick = { focusRefreshToken++ }),
            ),
            attribution = if (edgeToEdgeMap) null else "\u00a9 OpenStreetMap contributors",
            modifier = Modifier.align(Alignment.BottomStart).navigationBarsPadding()
                .padding(start = 12.dp, bottom = 104.dp),
        )
        mapNotice?.let { notice ->
            Surface(
                modifier = Modifier.align(Alignment.TopCenter).padding(start = 12.dp, top = 66.dp, end = 12.dp),
                shape = RoundedCornerShape(10.dp),
                color = colors.surface.copy(alpha = 0.96f),
                border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.55f)),
            ) {
                Text(notice, modifier = Modifier.padding(12.dp), color = colors.accent)
            }
        }
        // The empty-state card appears only after loading, so it never shows together with the
        // progress indicator.
        if (loaded && mappedUnits.isEmpty()) {
            val title = if (locationError != null) "Fleet location unavailable" else "No units reporting"
            val body =
                locationError ?: "Units appear after Device Manager location is enabled and a handset reports a fix."
            InfoCard(Icons.Default.Map, title, body, Modifier.align(Alignment.Center))
        }
        if (!loaded) {
            CircularProgressIndicator(Modifier.size(28.dp).align(Alignment.Center), color = colors.accent)
        }
        // The distance card takes precedence over the unit details and the list, so measuring
        // stays on screen even while a unit is selected.
        if (distanceUnit != null) {
            showDistanceCard(
                distanceUnit,
                dispatchContact,
                distanceTarget,
                pendingDispatchAction,
                !onboardCollapsed,
                tileSelectionMode,
                dispatchStatus,
                { pendingDispatchAction = it },
                { onboardCollapsed = true },
                { onboardCollapsed = false },
                {
                    // Closing resets every distance field together so a later measurement starts
                    // from a fresh draft.
                    distanceUnitId = null
                    distanceTarget = null
                    pendingDispatchAction = DispatchJobDraft()
                    onboardCollapsed = true
                    dispatchStatus = null
                },
                {
                    // Clears only the target; the unit stays picked so a new point can be chosen
                    // on the map.
                    distanceTarget = null
                    dispatchStatus = null
                    onboardCollapsed = true
                },
                {
                    // Sending needs a contact, a sender identity and a target; otherwise the tap
                    // does nothing and the card stays open.
                    if (dispatchContact != null && dispatchIdentity != null && distanceTarget != null) {
                        // Both the true and false writes run in one synchronous block, so the flag
                        // is false again before the next composition reads it.
                        tileSelectionMode = true
                        dispatchStatus = null
                        onToggleLocationEnabled()
                        pendingDispatchAction = DispatchJobDraft()
                        // Clearing the unit id closes the card; distanceTarget is left as it was
                        // and only reset by the next pick or close.
                        distanceUnitId = null
                        onboardCollapsed = true
                        tileSelectionMode = false
                    }
                },
                Modifier.align(Alignment.BottomCenter).padding(8.dp),
            )
        } else if (unit != null) {
            // Shows a trail only if it was loaded for this unit, so another unit's points are
            // never drawn here.
            val trailPoints = unitTrail?.takeIf { it.first == unit.id }?.second ?: emptyList()
            val responder = unit.userId?.let { userId ->
                SessionStore.state.contacts.firstOrNull { it.userId == userId }
            }
            val navigationEnabled = SessionStore.currentOrg()?.settings?.navigation?.enabled == true
            showUnitList(
                unit,
                trailPoints,
                trailLoading,
                trailError,
                responder,
                navigationEnabled,
                { selectedUnitId = null },
                { onNavigate(it) },
                {
                    // The trail for the unit captured at tap time is tagged with its id, so a
                    // result arriving after a selection change is stored under the old id and
                    // filtered out above.
                    scope.launch {
                        trailLoading = true
                        trailError = null
                        // Load failures are caught and shown as text; the loading flag is cleared
                        // on both paths.
                        runCatching { loadUnitTrail(unit) }
                            .onSuccess { unitTrail = unit.id to it }
                            .onFailure { trailError = it.message }
                        trailLoading = false
                    }
                },
                {
                    // Starting a distance measurement keeps selectedUnitId, so closing the
                    // distance card returns to this unit's details.
                    distanceUnitId = unit.id
                    distanceTarget = null
                    pendingDispatchAction = DispatchJobDraft()
                    onboardCollapsed = true
                    dispatchStatus = null
                },
                { openUnitLocation(context, unit) },
                Modifier.align(Alignment.BottomCenter).padding(8.dp),
            )
        } else if (units.isNotEmpty()) {
            showSelectableList(
                units,
                selectedUnitId,
                { selectedUnitId = it },
                Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}
