package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.dispatch2.ApiRequest2
import app.push.events.ApiClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import push.app.core.AircraftContact
import push.app.core.AirportBoardResponse
import push.app.core.AircraftTrailPoint
import push.app.core.OrgFacility
import push.app.core.TrafficResponse
import push.app.core.VesselContact
import tt.push.app.maplibre.MapLibreTrafficMapRenderer

/**
 * The traffic map of the org's facilities: a facility is picked from the org's list (`/facilities`), its traffic (the
 * aircraft and vessels its receiver Bridges forwarded, `/facilities/{id}/traffic`) is fetched every 5 s and drawn on the
 * map with its site, and listed as cards under it; an aircraft's card selects it (again: unselects) and shows its trail.
 */
@Composable
fun TrafficScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val facilities = remember { mutableStateOf<List<OrgFacility>?>(null) }
    val facilitiesError = remember { mutableStateOf<String?>(null) }
    val facility = remember { mutableStateOf<OrgFacility?>(null) }
    val traffic = remember { mutableStateOf<TrafficResponse?>(null) }
    val trafficError = remember { mutableStateOf<String?>(null) }
    val selectedAircraft = remember { mutableStateOf<Any?>(null) }
    val selectedVessel = remember { mutableStateOf<VesselContact?>(null) }
    val selectionFlag = remember { mutableStateOf<Any?>(false) }
    val trail = remember { mutableStateOf<List<AircraftTrailPoint>>(emptyList()) }
    val trailError = remember { mutableStateOf<String?>(null) }
    val trailLoading = remember { mutableStateOf(false) }
    val trailHours = remember { mutableStateOf(24) }
    // The map menu (RefreshDropdownContent, CreditsDropdownContent): auto refresh, refresh now, the layer picker, credits.
    val menuOpen = remember { mutableStateOf(false) }
    val autoRefresh = remember { mutableStateOf(true) }
    val refreshing = remember { mutableStateOf(false) }
    val lastRefresh = remember { mutableStateOf<Long?>(null) }
    val refreshError = remember { mutableStateOf<String?>(null) }
    val layerPickerVisible = remember { mutableStateOf(false) }
    val hiddenLayers = remember { mutableStateOf(emptySet<String>()) }
    val scope = rememberCoroutineScope()
    val addOpen = remember { mutableStateOf(false) }
    val addPlace = rememberAddPlace(scope, addOpen) { added ->
        facilities.value = added
        facility.value = added.lastOrNull()
    }
    val uriHandler = LocalUriHandler.current
    LaunchedEffect(Unit) {
        runCatching { ApiClient.getFacilities() }
            .onSuccess { facilities.value = it; if (facility.value == null) facility.value = it.firstOrNull() }
            .onFailure { facilitiesError.value = "Facilities unavailable (${it.message})" }
    }
    LaunchedEffect(facility.value?.id) {
        traffic.value = null
        trafficError.value = null
        selectedAircraft.value = null
    }
    // Fetched every 5 s while auto refresh is on, else once; "Refresh now" (a new lastRefresh) fetches again.
    LaunchedEffect(facility.value?.id, autoRefresh.value, lastRefresh.value) {
        val picked = facility.value ?: return@LaunchedEffect
        do {
            @Suppress("UNCHECKED_CAST")
            val result = ApiRequest2(9, picked.id).run() as Result<TrafficResponse>
            result.onSuccess { traffic.value = it; trafficError.value = null }
            // A failure keeps the last traffic shown and says so.
            result.onFailure { trafficError.value = "Traffic unavailable (${it.message})" }
            delay(5_000)
        } while (autoRefresh.value)
    }
    // The facility's flight board (AirportBoardSheet, through its restart lambda AirportBoardAction), fetched with the traffic.
    val board = remember { mutableStateOf<AirportBoardResponse?>(null) }
    LaunchedEffect(facility.value?.id, lastRefresh.value) {
        board.value = null
        @Suppress("UNCHECKED_CAST")
        facility.value?.let { (ApiRequest2(10, it.id).run() as Result<AirportBoardResponse>).onSuccess { board.value = it } }
    }
    val aircraft = selectedAircraft.value as AircraftContact?
    LaunchedEffect(aircraft?.icao24, facility.value?.id) {
        AircraftTrailJob(true, trail, trailError, mutableStateOf(facility.value?.id), mutableStateOf(aircraft), mutableStateOf(true),
            trailLoading, trailHours).run()
    }
    val renderer = remember(context.applicationContext) { MapLibreTrafficMapRenderer(context.applicationContext) }
    val shown = facility.value
    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Traffic", color = AppColors.current.textPrimary, fontSize = 20.sp, modifier = Modifier.padding(top = 10.dp))
            TextButton(onClick = { menuOpen.value = !menuOpen.value }) { Text("Map menu") }
            TextButton(onClick = { addOpen.value = true }) { Text("Add a place") }
        }
        // "Add a place" (PlaceSearchScreen): an airport, port or place found or entered by hand
        // becomes a facility of the org (AddPlaceCoroutine, POST /facilities), then the one shown.
        if (addOpen.value) addPlace.Content()
        // PlaceSearchScreen shows its error in the Place search only: an add refused in the Airport or Port tab shows here.
        if (addOpen.value && addPlace.selectedType.value != "site") addPlace.errorMessage.value?.let { Text(it, color = AppTheme.colors.danger) }
        // The menu opens in place, over the map (its items close it).
        if (menuOpen.value) Surface(shape = RoundedCornerShape(12.dp), color = AppTheme.colors.surface, shadowElevation = 4.dp) {
            Column(Modifier.width(280.dp)) {
                val colors = AppTheme.colors
                RefreshDropdownContent(scope, colors, autoRefresh, menuOpen, refreshing, lastRefresh, refreshError)
                CreditsDropdownContent(colors, trafficMapCredits, trafficMapProviders, trafficLayers, menuOpen, layerPickerVisible, uriHandler)
            }
        }
        // The layer picker: each of the map's contact layers shown or hidden.
        if (layerPickerVisible.value) Row {
            trafficLayers.forEach { layer ->
                TextButton(onClick = { hiddenLayers.value = if (layer in hiddenLayers.value) hiddenLayers.value - layer else hiddenLayers.value + layer }) {
                    Text((if (layer in hiddenLayers.value) "○ " else "✓ ") + layer)
                }
            }
            TextButton(onClick = { layerPickerVisible.value = false }) { Text("Done") }
        }
        facilitiesError.value?.let { Text(it, color = AppColors.current.danger, fontSize = 12.sp) }
        if (facilities.value?.isEmpty() == true) Text("No facilities yet", color = AppColors.current.muted)
        Row {
            facilities.value.orEmpty().forEach { f ->
                TextButton(onClick = { facility.value = f }) {
                    Text((if (f.id == shown?.id) "● " else "") + f.code.ifBlank { f.name })
                }
            }
        }
        if (shown != null) {
            val response = traffic.value?.let { r ->
                r.copy(aircraft = if ("Aircraft" in hiddenLayers.value) emptyList() else r.aircraft,
                    vessels = if ("Vessels" in hiddenLayers.value) emptyList() else r.vessels)
            }
            val state = TrafficMapState(shown, response?.aircraft.orEmpty(), response?.vessels.orEmpty(), trail.value,
                aircraft?.icao24, null, null, true, false)
            AndroidView(
                factory = { renderer.createView(it) },
                modifier = Modifier.fillMaxWidth().height(220.dp),
                onRelease = renderer::release,
                update = { renderer.show(state) },
            )
            Text("${shown.name} · ${response?.aircraft?.size ?: 0} aircraft · ${response?.vessels?.size ?: 0} vessels",
                color = AppColors.current.textSecondary, fontSize = 12.sp)
            response?.notice?.let { Text(it, color = AppColors.current.muted, fontSize = 12.sp) }
            trafficError.value?.let { Text(it, color = AppColors.current.danger, fontSize = 12.sp) }
            // The selected aircraft and vessel show in their sheet (ContactSheet); its Close unselects both.
            if (aircraft != null || selectedVessel.value != null) ContactSheet(aircraft, selectedVessel.value,
                { selectedAircraft.value = null; selectedVessel.value = null }, {
            if (aircraft != null) Text("Trail of ${aircraft.callsign ?: aircraft.icao24}: " +
                (trailError.value ?: if (trailLoading.value) "loading" else "${trail.value.size} positions"), color = AppColors.current.muted, fontSize = 12.sp)
            selectedVessel.value?.let { v -> Text("${v.name ?: v.mmsi}: ${v.status ?: "status unknown"}, ${v.destination?.let { "bound for $it" } ?: "no destination given"}",
                color = AppColors.current.muted, fontSize = 12.sp) }
            }, currentComposer, 0)
            board.value?.let { AirportBoardAction(this, it, shown.code, shown.code, 0, 0).invoke(currentComposer, 0) }
            val select = ValueUpdateCallback(7, selectedAircraft, selectionFlag)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(response?.aircraft.orEmpty(), key = { "a" + it.icao24 }) { ContactCards.AircraftCard(it) { contact -> select(contact) } }
                items(response?.vessels.orEmpty(), key = { "v" + it.mmsi }) {
                    ContactCards.VesselCard(it) { v -> selectedVessel.value = if (selectedVessel.value?.mmsi == v.mmsi) null else v }
                }
            }
        }
    }
}

/**
 * The "Add a place" sheet's states and handlers: typing searches places (or airports) once the query rests; a pick, or a
 * name with both coordinates, adds the facility, and a name without them is searched for as a place instead.
 */
@Composable
private fun rememberAddPlace(scope: kotlinx.coroutines.CoroutineScope, open: MutableState<Boolean>,
                             onAdded: (List<OrgFacility>) -> Unit): PlaceSearchScreen {
    val type = remember { mutableStateOf("airport") }
    val manual = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val airports = remember { mutableStateOf<List<push.app.core.AirportRef>>(emptyList()) }
    val places = remember { mutableStateOf<List<push.app.core.PlaceRef>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val name = remember { mutableStateOf("") }
    val lat = remember { mutableStateOf("") }
    val lon = remember { mutableStateOf("") }
    val adding = remember { mutableStateOf(false) }
    LaunchedEffect(query.value, type.value) {
        val q = query.value.trim()
        delay(300)
        if (type.value == "airport") airports.value = if (q.isEmpty()) emptyList() else searchAirports(q).also { ensureActive() }
        if (type.value != "site") return@LaunchedEffect
        error.value = null
        places.value = if (q.length < 2) null else try { ApiClient.searchPlaces(q) } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) { error.value = "Place search unavailable (${e.message})"; null }
    }
    val colors = AppTheme.colors
    return remember(colors) {
        PlaceSearchScreen(colors, { typed -> type.value = "site"; manual.value = false; query.value = typed },
            { kind, picked, code, la, lo ->
                adding.value = true
                error.value = null
                scope.launch {
                    AddPlaceCoroutine(kind, picked, la, lo, code, {
                        open.value = false
                        scope.launch { runCatching { ApiClient.getFacilities() }.onSuccess(onAdded) }
                        Unit
                    }, { error.value = it; manual.value = false }, adding).run()
                }
            }, { open.value = false }, type, manual, query, airports, places, error, name, lat, lon, adding)
    }
}

/** The traffic map's layers the map menu's picker shows or hides. */
private val trafficLayers = listOf("Aircraft", "Vessels")

/** The traffic map's credits and providers (OpenFreeMap's styles over OpenStreetMap data, drawn by MapLibre). */
private const val trafficMapCredits = "\u00a9 OpenFreeMap \u00a9 OpenMapTiles Data from OpenStreetMap contributors"
private val trafficMapProviders = listOf(
    MapReference("MapLibre", "Open-source map renderer", "https://maplibre.org/"),
    MapReference("OpenFreeMap", "Open vector map service", "https://openfreemap.org/"),
    MapReference("OpenStreetMap contributors", "Map data and ODbL licence", "https://www.openstreetmap.org/copyright"),
)
