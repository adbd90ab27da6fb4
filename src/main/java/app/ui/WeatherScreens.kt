package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.ApiRequest2
import app.push.events.ApiClient
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import push.app.core.MetarObs
import push.app.core.OrgFacility
import push.app.core.StormWatch
import push.app.core.TropicalCyclone
import push.app.core.UpdateWeatherAlertPreferenceRequest
import push.app.core.WeatherAlertPreference
import push.app.core.WeatherAlertPreferenceResponse
import push.app.core.WeatherResponse
import push.app.core.WeatherMapResponse
import androidx.compose.foundation.layout.height

// The weather screen's parts that the lambdas and cards call (ScreenLambdas'
// weatherScreen, WeatherFunction's showCurrentConditions, StormFunction's showStormWatch,
// MetarCard's showMetarObs, StormInfoCard's stormName, statItem, distanceText and describeMotion);
// no other file lays them out.

/** The weather of the org's facilities: the one picked shows its METAR and its tropical storm watch. */
@Composable
fun weatherScreen() {
    val colors = AppTheme.colors
    val facilities = remember { mutableStateOf<List<OrgFacility>?>(null) }
    val picked = remember { mutableStateOf<OrgFacility?>(null) }
    val weather = remember { mutableStateOf<WeatherResponse?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.getFacilities() }
            .onSuccess { facilities.value = it; picked.value = it.firstOrNull() }
            .onFailure { error.value = "Facilities unavailable" }
    }
    LaunchedEffect(picked.value?.id) {
        val facility = picked.value ?: return@LaunchedEffect
        weather.value = null
        error.value = null
        answerOf<WeatherResponse>(ApiRequest2(12, facility.id).run())
            .onSuccess { weather.value = it }
            .onFailure { error.value = "No live weather for ${facility.name}" }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Weather", color = colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        val list = facilities.value
        if (list != null && list.isEmpty()) showNoLiveWeather("No facilities yet")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            list.orEmpty().forEach { facility ->
                TextButton(onClick = { picked.value = facility }) {
                    Text(facility.name, color = if (facility.id == picked.value?.id) colors.accent else colors.secondaryText)
                }
            }
        }
        picked.value?.let { weatherAlerts(it) }
        error.value?.let { showNoLiveWeather(it) }
        val response = weather.value
        val facility = picked.value
        if (response != null && facility != null) {
            // Through WeatherFunction and StormFunction (their restart lambdas).
            (WeatherFunction(response, 0, 0) as @Composable () -> Unit)()
            (StormFunction(response.stormWatch, facility, 0, 0) as @Composable () -> Unit)()
        }
        picked.value?.let { weatherMap(it) }
    }
}

/**
 * The facility's storm alerts (WeatherAlertUi.kt), as GET /facilities/{id}/weather-alerts gives them:
 * AlertsEnableButton and StormAlertRow open AlertPreferenceEditor, whose Save (or Turn off) sends the choice
 * (PUT /facilities/{id}/weather-alerts); a refused one shows in the editor, which stays open.
 */
@Composable
fun ColumnScope.weatherAlerts(facility: OrgFacility) {
    val prefs = remember(facility.id) { mutableStateOf<WeatherAlertPreference?>(null) }
    val editing = remember(facility.id) { mutableStateOf(false) }
    val syncing = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(facility.id) { prefs.value = ApiRequest2(13, facility.id).run() as WeatherAlertPreference? }
    val shown = prefs.value
    val open = { note.value = null; editing.value = true }
    AlertsEnableButton(shown?.enabled == true, open.takeIf { shown != null }, Modifier.align(Alignment.End))
    StormAlertRow(shown?.enabled == true, shown != null, open)
    if (editing.value && shown != null) AlertPreferenceEditor(shown, syncing.value, note.value, { editing.value = false }) { edited ->
        syncing.value = true
        scope.launch {
            val request = UpdateWeatherAlertPreferenceRequest(edited.enabled, edited.hurricanes, edited.tropicalStorms, edited.depressions, edited.warnings)
            runCatching { ApiClient.putResource("/facilities/${facility.id}/weather-alerts", ApiClient.json.encodeToString(UpdateWeatherAlertPreferenceRequest.serializer(), request)) }
                .mapCatching { ApiClient.json.decodeFromString(WeatherAlertPreferenceResponse.serializer(), it).preference }
                .onSuccess { prefs.value = it; editing.value = false }
                .onFailure { note.value = "Couldn't save alerts. Check your connection and try again." }
            syncing.value = false
        }
    }
}

/**
 * The facility's weather map (the backend's weather-map: model grid, forecast tiles, radar frames) with its
 * layer menu: the layers that have data (WeatherMapAvailable) are picked one at a time, "Next frame" steps
 * through the radar's frames or the forecast hours, and the lines under the map say the frame and the
 * layer's value at the facility (MapLibreWeatherMapRenderer draws them).
 */
@Composable
fun weatherMap(facility: OrgFacility) {
    val colors = AppTheme.colors
    val renderer = remember { tt.push.app.maplibre.MapLibreWeatherMapRenderer() }
    val map = remember(facility.id) { mutableStateOf<WeatherMapResponse?>(null) }
    val error = remember(facility.id) { mutableStateOf<String?>(null) }
    val layer = remember(facility.id) { mutableStateOf<MapLayer?>(null) }
    val frame = remember(facility.id) { mutableIntStateOf(0) }
    val progress = remember(facility.id) { androidx.compose.runtime.mutableFloatStateOf(0f) }
    val playing = remember(facility.id) { mutableStateOf(false) }
    // The weather settings (WeatherSettingsMenu), opened by "Settings": base map and display units.
    // The units, the time format and the animation are kept in the "weather-map" preferences: PreferenceReader seeds
    // each state from its key, UnitCycler and PreferenceToggle change it and store it.
    val settingsOpen = remember { mutableStateOf(false) }
    val lightMap = remember { mutableStateOf(true) }
    val prefs = remember { app.dispatch2.AppHub.appContext.getSharedPreferences("weather-map", android.content.Context.MODE_PRIVATE) }
    @Suppress("UNCHECKED_CAST") val unitNames = remember { listOf(1, 2, 9, 10).map { PreferenceReader(prefs, it).invoke() as androidx.compose.runtime.MutableState<String> } }
    val defaults = WeatherMapState(MapLayer.RADAR, facility).units
    val units = WeatherDisplayUnits(unitNamed(unitNames[2].value, defaults.temperature), unitNamed(unitNames[3].value, defaults.wind),
        unitNamed(unitNames[0].value, defaults.pressure), unitNamed(unitNames[1].value, defaults.precipitation))
    @Suppress("UNCHECKED_CAST") val use24Hour = remember { PreferenceReader(prefs, 3).invoke() as androidx.compose.runtime.MutableState<Boolean> }
    @Suppress("UNCHECKED_CAST") val smoothAnimation = remember { PreferenceReader(prefs, 4).invoke() as androidx.compose.runtime.MutableState<Boolean> }
    // A facility without a place on the globe has no map to ask for.
    if (!app.map.WeatherMapLayers.isValidCoordinate(facility.lat, facility.lon)) {
        showNoLiveWeather("No weather map for ${facility.name}: it has no place on the globe")
        return
    }
    LaunchedEffect(facility.id) {
        val path = String.format(Locale.US, "/facilities/%s/weather-map?lat=%.4f&lon=%.4f", facility.id, facility.lat, facility.lon)
        answerOf<WeatherMapResponse>(ApiRequest2(11, path).run())
            .onSuccess { map.value = it; error.value = null }
            .onFailure { error.value = "Forecast map unavailable" }
    }
    error.value?.let { showNoLiveWeather(it); return }
    val response = map.value ?: return
    val available = WeatherMapAvailable(response.satellite, response.radar, null, response.tiles, response.model)
    val layers = MapLayer.values().filter { available(it) }
    val shown = layer.value ?: layers.firstOrNull()
    Text("Weather map", color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        layers.forEach { l ->
            TextButton(onClick = { layer.value = l; frame.intValue = 0; progress.floatValue = 0f }) {
                Text((if (l == shown) "● " else "") + l.label, color = if (l == shown) colors.accent else colors.secondaryText)
            }
        }
    }
    if (shown == null) { showNoLiveWeather("No weather layers for ${facility.name}"); return }
    val radarFrames = response.radar?.frames.orEmpty()
    // The forecast's timeline: the model's frame times (else the tiles'), in ten-minute steps (TimelineSeries).
    val times = (response.model?.frames?.map { it.at }?.takeIf { it.isNotEmpty() } ?: response.tiles?.frames?.map { it.at }.orEmpty())
        .mapNotNull { runCatching { java.time.Instant.parse(it).toEpochMilli() }.getOrNull() }
    val series = remember(times) { times.takeIf { it.isNotEmpty() }?.let { TimelineSeries(ArrayList(it)) } }
    val count = if (shown == MapLayer.RADAR) radarFrames.size else series?.segmentCount ?: 0
    val index = if (count == 0) 0 else frame.intValue % count
    val motion = series?.sampleAt(progress.floatValue)
    val hour = motion?.index ?: 0
    val state = WeatherMapState(shown, facility, response.radar, radarFrames, index, response.satellite, response.model,
        hour, motion?.fraction ?: 0f, response.tiles, hour, units, lightMap = lightMap.value)
    val mode = remember(facility.id) { mutableStateOf(shown) }.also { it.value = shown }
    // Play steps the radar's frames, or moves the forecast on smoothly, until Pause (RadarAnimation).
    LaunchedEffect(playing.value, shown, count) {
        RadarAnimation(count, mutableStateOf(false), mutableStateOf(radarFrames.indices.toSet()), series, true, playing, mode,
            mutableStateOf(true), frame, mutableStateOf(false), progress).run()
    }
    TextButton(onClick = { settingsOpen.value = !settingsOpen.value }) { Text(if (settingsOpen.value) "Close settings" else "Settings") }
    if (settingsOpen.value) {
        Column {
            WeatherSettingsMenu(lightMap.value, { lightMap.value = !lightMap.value }, false, false, {}, false, {}, colors,
                units, { UnitCycler(units, prefs, unitNames[2], 2).invoke() },
                { UnitCycler(units, prefs, unitNames[3], 3).invoke() },
                { UnitCycler(units, prefs, unitNames[1], 1).invoke() },
                { UnitCycler(units, prefs, unitNames[0], 0).invoke() },
                use24Hour.value, { PreferenceToggle(prefs, use24Hour, 1).invoke() }, smoothAnimation.value, { PreferenceToggle(prefs, smoothAnimation, 2).invoke() })
        }
    }
    androidx.compose.ui.viewinterop.AndroidView(
        factory = { renderer.createView(it) },
        modifier = Modifier.fillMaxWidth().height(200.dp),
        onRelease = { it.onDestroy() },
        update = { renderer.show(state) },
    )
    // The map's sources and their terms: radar, forecast and satellite first, then the base map's (AttributionDialog).
    MapAttributions.AttributionDialog(satelliteAttributions, Modifier, emptyList(), emptyList(), "\u00a9 OpenStreetMap", null, false,
        androidx.compose.runtime.currentComposer, 0, 0)
    val line = if (shown == MapLayer.RADAR) {
        radarFrames.getOrNull(index)?.let {
            String.format(Locale.US, "Radar frame %d/%d · %s UTC%s", index + 1, count,
                java.time.Instant.ofEpochSecond(it.time).toString().substring(11, 16), if (it.forecast) " (forecast)" else "")
        }
    } else if (series != null) {
        val at = java.time.Instant.ofEpochMilli(times.first() + (progress.floatValue * 600_000L).toLong().coerceAtMost(series.durationMillis))
        val from = response.tiles?.frames?.getOrNull(hour)?.forecastHour ?: hour
        "${shown.label} · ${at.toString().substring(11, 16)} UTC (+$from h" + (if ((motion?.fraction ?: 0f) > 0f) " → +${from + 1} h)" else ")")
    } else null
    Row {
        Text(line ?: "No frames", color = colors.secondaryText, fontSize = 12.sp, modifier = Modifier.padding(top = 12.dp))
        if (count > 1) {
            TextButton(onClick = {
                if (shown == MapLayer.RADAR) frame.intValue = index + 1
                else progress.floatValue = (progress.floatValue.toInt() + 1).let { if (it >= count) 0f else it.toFloat() }
            }) { Text("Next frame") }
            TextButton(onClick = { playing.value = !playing.value }) { Text(if (playing.value) "Pause" else "Play") }
        }
    }
    if (shown != MapLayer.RADAR) {
        val value = tt.push.app.maplibre.MapLibreWeatherMapRenderer.siteValue(state)
        showNoLiveWeather(value?.let { "${shown.label} at ${facility.code.ifBlank { facility.name }}: ${it.label}" }
            ?: "No ${shown.label.lowercase()} value at ${facility.name}")
    }
    response.notice?.let { showNoLiveWeather(it) }
}

/** The unit a stored name names (UnitCycler stores enum names), else the default. */
private inline fun <reified E : Enum<E>> unitNamed(name: String, default: E): E = enumValues<E>().firstOrNull { it.name == name } ?: default

/** ApiRequest2's answer as a Result (a suspend call typed Any? can hand its Result over boxed twice). */
@Suppress("UNCHECKED_CAST")
fun <T> answerOf(answer: Any?): Result<T> {
    var value = answer
    while (value is Result<*>) value = value.getOrElse { return Result.failure(it) }
    return runCatching { value as T }
}

/** A line saying there is no weather to show. */
@Composable
fun showNoLiveWeather(label: String) {
    Text(label, color = AppTheme.colors.secondaryText, fontSize = 13.sp)
}

/** The facility's METAR: its flight category and the observation (MetarCard). */
@Composable
fun showCurrentConditions(response: WeatherResponse) {
    val colors = AppTheme.colors
    val obs = response.metar
    val category = obs?.let { flightCategory(it) } ?: "—"
    card("METAR ${obs?.station ?: response.facility?.code.orEmpty()}") {
        MetarCard(obs, flightCategoryColor(category), category, colors).invoke(this)
        if (obs == null) Text("No observation reported", color = colors.secondaryText, fontSize = 12.sp)
    }
}

/** The observation's values under the flight category. */
@Composable
fun ColumnScope.showMetarObs(obs: MetarObs) {
    val colors = AppTheme.colors
    val parts = listOfNotNull(
        obs.tempC?.let { t -> "Temperature ${t.roundToInt()}°C" + (obs.dewpointC?.let { " / dew point ${it.roundToInt()}°C" } ?: "") },
        obs.windMps?.let { w ->
            "Wind ${obs.windDirDeg?.let { "%03d°".format(Locale.US, it.roundToInt()) } ?: "variable"} ${(w * 1.943844).roundToInt()} kt" +
                (obs.gustMps?.let { " gusting ${(it * 1.943844).roundToInt()} kt" } ?: "")
        },
        obs.visibilityM?.let { "Visibility ${if (it >= 9999) "10+ km" else "${(it / 100).roundToInt() / 10.0} km"}" },
        obs.ceilingM?.let { "Ceiling ${(it * 3.28084 / 100).roundToInt() * 100} ft" },
        obs.altimeterHpa?.let { "QNH ${it.roundToInt()} hPa" },
    )
    parts.forEach { Text(it, modifier = Modifier.padding(top = 4.dp), color = colors.text, fontSize = 13.sp) }
    if (obs.raw.isNotBlank()) Text(obs.raw, modifier = Modifier.padding(top = 6.dp), color = colors.secondaryText, fontSize = 11.sp)
}

/** The tropical storms near the facility, one card at a time (MapLayerUtils.drawCycloneMarker); its counter steps through them. */
@Composable
fun showStormWatch(watch: StormWatch?, facility: OrgFacility) {
    val index = remember(watch) { mutableIntStateOf(0) }
    val closed = remember(watch) { mutableStateOf(false) }
    val uriHandler = androidx.compose.ui.platform.LocalUriHandler.current
    when {
        watch == null || !watch.available -> showNoLiveWeather("Storm watch unavailable")
        watch.storms.isEmpty() -> showNoLiveWeather("No active tropical storms")
        closed.value -> TextButton(onClick = { closed.value = false }) { Text("Show storms (${watch.storms.size})") }
        else -> {
            val i = index.intValue.coerceIn(0, watch.storms.lastIndex)
            val cyclone = watch.storms[i]
            MapLayerUtils.drawCycloneMarker(
                cyclone, facility, watch.storms.size, i + 1,
                { index.intValue = (i + 1) % watch.storms.size },
                cyclone.advisoryUrl?.let { url -> { uriHandler.openUri(url) } },
                { closed.value = true }, Modifier, androidx.compose.runtime.currentComposer, 0,
            )
        }
    }
}

/** A titled card. */
@Composable
fun card(title: String, content: @Composable ColumnScope.() -> Unit) {
    val colors = AppTheme.colors
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = colors.card) {
        Column(Modifier.padding(14.dp)) {
            Text(title, color = colors.secondaryText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** One of the storm card's three stats: a small label over its value. */
@Composable
fun statItem(label: String, value: String, modifier: Modifier) {
    Column(modifier) {
        Text(label, color = AppTheme.colors.secondaryText, fontSize = 9.sp)
        Text(value, color = AppTheme.colors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** The storm's name with its classification ("Hurricane Erin"), or its id when unnamed. */
fun stormName(cyclone: TropicalCyclone): String {
    val name = cyclone.name.ifBlank { cyclone.id }
    val kind = cyclone.classification.ifBlank { cyclone.category.replaceFirstChar { it.uppercase() } }
    return if (kind.isBlank() || kind == "Unknown") name else "$kind $name"
}

/** Great-circle distance from the facility at [lat], [lon] to the storm's centre. */
fun distanceText(cyclone: TropicalCyclone, lat: Double, lon: Double): String {
    val km = org.maplibre.android.geometry.LatLng(lat, lon).distanceTo(org.maplibre.android.geometry.LatLng(cyclone.latitude, cyclone.longitude)) / 1000.0
    return if (km < 10) "%.1f km".format(Locale.US, km) else "${km.roundToInt()} km"
}

/** Where the storm is heading and how fast ("Moving NW at 18 km/h"), or null when not reported. */
fun describeMotion(cyclone: TropicalCyclone): String? {
    val bearing = cyclone.movingTowardDegrees ?: return null
    val points = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    val toward = points[(((bearing % 360 + 360) % 360) / 45.0).roundToInt() % 8]
    return "Moving $toward" + (cyclone.movingMps?.let { " at ${(it * 3.6).roundToInt()} km/h" } ?: "")
}

/** The flight category from the ceiling and the visibility (FAA: LIFR, IFR, MVFR, VFR). */
fun flightCategory(obs: MetarObs): String {
    val ceilingFt = obs.ceilingM?.let { it * 3.28084 } ?: Double.MAX_VALUE
    val visibilityMi = obs.visibilityM?.let { it / 1609.344 } ?: Double.MAX_VALUE
    return when {
        ceilingFt < 500 || visibilityMi < 1 -> "LIFR"
        ceilingFt < 1000 || visibilityMi < 3 -> "IFR"
        ceilingFt <= 3000 || visibilityMi <= 5 -> "MVFR"
        else -> "VFR"
    }
}

/** A storm's colour by its category (as the weather map draws it). */
fun stormColor(category: String): Color = when (category) {
    "hurricane" -> Color(0xFFFFC928)
    "storm" -> Color(0xFF00E676)
    "depression" -> Color(0xFF45C7FF)
    "post-tropical" -> Color(0xFFA7AFBD)
    else -> Color(0xFFFF5D5D)
}

fun flightCategoryColor(category: String): Color = when (category) {
    "VFR" -> Color(0xFF2EB85C)
    "MVFR" -> Color(0xFF3C8DFF)
    "IFR" -> Color(0xFFE5484D)
    "LIFR" -> Color(0xFFC24BD6)
    else -> Color(0xFF8A94A6)
}
