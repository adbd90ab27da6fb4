/*
 * Draws one of several small Compose fragments, chosen by kind: contact and member lists, labels,
 * empty-search text, radio audio meters, titled sections, tab bodies, settings rows, ride headers,
 * a weather card and a tropical storm summary. The three untyped slots extra2, payload and extra
 * hold different types for each kind and are cast inside Content. A caller must pair each kind
 * with matching argument types, or a ClassCastException is thrown during composition. invoke wraps
 * Content in a composable lambda and runs it with the composer it is given; buildWxCard holds the
 * weather layout used by kind 11.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bg.ColorPalette
import kotlin.math.roundToInt
import push.app.core.DeviceKey
import push.app.core.MiniAppWidget
import push.app.core.OrgFacility
import push.app.core.StormWatch
import push.app.core.WeatherConditions
import push.app.core.WeatherResponse
import tt.push.app.voice.PhoneBridgeEngine

/**
 * kind selects the branch in Content; any value outside 0 to 11, including negatives, falls to the
 * tropical storm branch, which expects extra2 as StormWatch?, extra as OrgFacility? and payload as
 * ColorPalette.
 */
class ComposeContent(
    val extra2: Any?,
    val payload: Any?,
    val extra: Any?,
    val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Takes its arguments in a different order and forwards them to the primary constructor by
     * name role, so positional calls must follow this order, not the property order.
     */
    constructor(kind: Int, payload: Any?, extra: Any?, extra2: MutableState<*>) : this(extra2, payload, extra, kind)

    /**
     * Fixes kind to 8, whose branch reads extra as the palette and extra2 and payload as the two
     * Boolean flags opened by the availability and time-off rows.
     */
    constructor(extra2: MutableState<*>, extra: ColorPalette, payload: MutableState<*>) : this(extra2, payload, extra, 8)

    @Composable
    private fun buildWxCard(conditions: WeatherConditions, wx: WeatherResponse, t: ColorPalette) {
        Row(verticalAlignment = j2.b_2.Y) {
            Column(Modifier.weight(1f)) {
                // Temperature is rounded to the nearest whole degree, so 21.6 shows as "22°"; a
                // null temperature shows a dash instead.
                Text(conditions.temperature?.let { "${it.toDouble().roundToInt()}°" } ?: "—",
                    color = t.textPrimary, fontSize = 40.sp, fontWeight = w3.s_2.Q)
                // Each listed code or group of codes maps to one label, so 61, 63 and 65 all read
                // "Rain"; a null or unlisted code falls to the dash.
                val code = conditions.weatherCode
                Text(
                    when (code) {
                        0 -> "Clear"
                        1 -> "Mainly clear"
                        2 -> "Partly cloudy"
                        3 -> "Overcast"
                        45, 48 -> "Fog"
                        51, 53, 55 -> "Drizzle"
                        56, 57 -> "Freezing drizzle"
                        61, 63, 65 -> "Rain"
                        66, 67 -> "Freezing rain"
                        71, 73, 75 -> "Snow"
                        77 -> "Snow grains"
                        80, 81, 82 -> "Rain showers"
                        85, 86 -> "Snow showers"
                        95 -> "Thunderstorm"
                        96, 99 -> "Thunderstorm, hail"
                        else -> "—"
                    },
                    color = t.textSecondary,
                    fontSize = 14.sp
                )
                conditions.apparentTemperature?.let {
                    Text("Feels like ${it.toDouble().roundToInt()}°", color = t.textMuted, fontSize = 12.sp)
                }
            }
            // The note appears only when source is exactly "local"; any other value, including
            // different letter case, hides it.
            if (wx.source == "local") {
                showLocalSourceNote()
            }
        }
        Spacer(Modifier.height(10.dp))
        conditions.windSpeed?.let { ws ->
            showDataRow("Wind",
                formatWindSpeed(
                    ws.toDouble(),
                    conditions.windDirection,
                    conditions.windGusts))
        }
        conditions.humidity?.let {
            showDataRow("Humidity", "${it.toDouble().roundToInt()}%")
        }
        conditions.pressure?.let {
            showDataRow("Pressure", "${it.toDouble().roundToInt()} hPa")
        }
        conditions.visibility?.let {
            showDataRow("Visibility", formatDistance(it.toDouble()))
        }
        conditions.dewPoint?.let {
            showDataRow("Dew point", "${it.toDouble().roundToInt()}°")
        }
        // Precipitation of zero or less is filtered out, so a dry hour hides the row rather than
        // showing "0.0 mm".
        conditions.precipitation?.toDouble()?.takeIf { it > 0.0 }?.let {
            showDataRow("Precip (1h)", "${formatOneDecimal(it)} mm")
        }
    }

    /**
     * The changed argument is not read; the body is always called with 0 as its changed flags.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        // Runs the composable body with the composer handed in by the caller.
        val body: @Composable () -> Unit = { Content(scope) }
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit)(composer as Composer, 0)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content(scope: Any?) {
        // Each branch casts the three slots to the types that branch needs; the casts are
        // unchecked for generic types, so a wrong element type surfaces only when a value is used.
        when (kind) {
            0 -> {
                val selection = extra2 as MutableState<Any?>
                val accepted = (payload as State<List<Any?>>).value
                val sheet = extra as MutableState<Any?>
                // Keyed on the selection state object, so the callback is rebuilt only if a
                // different state is passed; it copies the selection's value at click time, not at
                // composition time.
                val onOpen = remember(selection) { { sheet.value = selection.value } }
                showAcceptedContacts(accepted, onOpen)
            }
            1 -> {
                val accepted = extra2 as MutableState<Boolean>
                val directoryList = payload as List<*>
                // Remembered with no key, so the first accepted state captured is reused for the
                // life of this call site.
                val onShowAll = remember { { accepted.value = true } }
                showMemberList(
                    directoryList.size,
                    (extra as List<*>).size,
                    onShowAll
                )
            }
            2 -> {
                val miniApp = extra2 as MiniAppWidget
                val label = payload as String?
                val t = extra as ColorPalette
                // A missing widget label becomes an empty string, and a null payload reads
                // "choose" in the secondary color; for example, label "Team" with no choice
                // renders "Team: choose".
                Text("${miniApp.label ?: ""}: ${label ?: "choose"}",
                    color = if (label == null) t.textSecondary else t.textPrimary)
            }
            3 -> {
                val t = extra as ColorPalette
                val label = payload as String
                val search = extra2 as State<String>
                Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = j2.b_2.L) {
                    // The choice between messages depends on the payload label being empty, not on
                    // the search text; when it is not empty, the current search value is quoted in
                    // the message.
                    Text(
                        if (label.isEmpty())
                            "No contacts yet.\nAdd teammates by username."
                        else "Nobody matches “${search.value}”.",
                        color = t.textMuted,
                        style = AppTypography.k
                    )
                }
            }
            4 -> {
                // A null input or output route is shown as "Not connected"; the two level meters
                // read the float states on every recomposition.
                val audioStatus = extra2 as PhoneBridgeEngine.Status
                val inputLevel = payload as FloatState
                val outputLevel = extra as FloatState
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text("RADIO AUDIO", color = AppTheme.colors.textPrimary, fontSize = 13.sp,
                        fontWeight = w3.s_2.W, letterSpacing = 1.sp)
                    InfoRow("Input from radio",
                        audioStatus.inputRoute ?: "Not connected")
                    AudioLevelRow("RADIO  →  relay.example", inputLevel.floatValue, AppTheme.colors.accent)
                    InfoRow("Output to radio",
                        audioStatus.outputRoute ?: "Not connected")
                    AudioLevelRow("relay.example  →  RADIO", outputLevel.floatValue, AppTheme.colors.accentSecondary)
                }
            }
            5 -> {
                val colors = payload as ColorPalette
                val title = extra2 as String?
                val rows = extra as @Composable () -> Unit
                // When title is null both the heading and its divider are skipped, and only the
                // rows are drawn.
                if (title != null) {
                    Text(title,
                        Modifier.padding(horizontal = AppTheme.horizontalPadding, vertical = 8.dp),
                        color = colors.textPrimary,
                        style = AppTypography.h)
                    showDivider()
                }
                Column(e1.c_2.g(Modifier).padding(bottom = 24.dp)) {
                    rows()
                }
            }
            6 -> {
                val tabState = payload as TabsModel
                val listener = extra as (Any?) -> Unit
                val search = extra2 as State<String>
                // In this branch scope must be PaddingValues, which pads the tab body.
                Box(Modifier.padding(scope as PaddingValues).fillMaxSize(), contentAlignment = j2.b_2.A) {
                    // Switching tabs writes selectedTab, which recomposes this box: Channels opens
                    // Manage, Manage returns to Channels, Apps returns to Channels or jumps to the
                    // tab it reports, and Plans and Work share planScreen, with Work passing true.
                    when (tabState.selectedTab.value) {
                        TabKind.Recents -> showRecents(listener)
                        TabKind.Contacts -> {
                            renderContacts(listener, search.value)
                        }
                        TabKind.Channels -> channelListScreen({ tabState.selectedTab.value = TabKind.Manage },
                            listener)
                        TabKind.Apps -> {
                            showMiniApps({ tabState.selectedTab.value = TabKind.Channels }, {
                                tabState.selectedTab.value = it
                            })
                        }
                        TabKind.Manage -> {
                            ManageScreen { tabState.selectedTab.value = TabKind.Channels }
                        }
                        TabKind.Plans -> {
                            planScreen()
                        }
                        TabKind.Work -> {
                            planScreen(true)
                        }
                    }
                }
            }
            7 -> {
                val id = extra2 as DeviceKey
                val t = extra as ColorPalette
                val devices = payload as DeviceKey
                // The bullet is drawn in the accent color only when both keys have the same keyId,
                // and in the secondary color otherwise.
                Text("•${SettingsItemLabel(id.keyId)}",
                    color = if (id.keyId == devices.keyId) t.accent else t.textSecondary,
                    fontFamily = w3.i_2.C)
            }
            8 -> {
                val t = extra as ColorPalette
                val mine = extra2 as MutableState<Boolean>
                val days = payload as MutableState<Boolean>
                // Both click handlers are remembered without keys and only set their flag to true;
                // nothing here sets a flag back to false.
                val openAvailability = remember { { mine.value = true } }
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = openAvailability)
                        .padding(horizontal = AppTheme.horizontalPadding, vertical = 12.dp),
                    verticalAlignment = j2.b_2.Z
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("My availability", color = t.textPrimary, style = AppTypography.k)
                        Text("Tell your schedulers when you can work. It warns them; it does not block them.",
                            color = t.textSecondary, style = AppTypography.l)
                    }
                    Icon(af.y.C(), contentDescription = null, tint = t.textSecondary)
                }
                val openTimeOff = remember { { days.value = true } }
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = openTimeOff)
                        .padding(horizontal = AppTheme.horizontalPadding, vertical = 12.dp),
                    verticalAlignment = j2.b_2.Z
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("Time off", color = t.textPrimary, style = AppTypography.k)
                        Text("Ask for a day off, and see what has been decided.",
                            color = t.textSecondary, style = AppTypography.l)
                    }
                    Icon(af.y.C(), contentDescription = null, tint = t.textSecondary)
                }
                showDivider()
            }
            9 -> {
                val requested = extra2 as List<*>
                val pickedUp = payload as List<*>
                val otw = extra as List<*>
                // The header count is the sum of the three list sizes; for example, 2 requested, 1
                // picked up and 0 on the way show 3.
                showSectionHeader(
                    "MY RIDES",
                    requested.size + pickedUp.size + otw.size
                )
            }
            10 -> {
                val label = payload as Pair<*, *>
                val scheduled = extra as ColorPalette
                val display = extra2 as State<String>
                // The pair's second element is the shown text, and its first element is compared
                // with the current display value to choose the accent color.
                Text(label.second as String,
                    color = if (display.value == label.first) scheduled.accent else scheduled.textSecondary,
                    style = AppTypography.l)
            }
            11 -> {
                buildWxCard(extra2 as WeatherConditions, payload as WeatherResponse, extra as ColorPalette)
            }
            else -> {
                val coords = extra2 as StormWatch?
                val t = extra as OrgFacility?
                val target = payload as ColorPalette
                showSectionTitle("Tropical systems")
                Spacer(Modifier.height(6.dp))
                // watchStatus is evaluated three times on the same coords, for the text, the text
                // color and the disclaimer.
                val location = when (watchStatus(coords)) {
                    TropicalStatus.NOT_MONITORED -> "Not monitored for this location"
                    TropicalStatus.CLEAR -> "No active tropical systems"
                    TropicalStatus.ACTIVE -> {
                        // In the ACTIVE case coords is asserted non-null; a count of exactly 1
                        // uses the singular wording, and any other count, such as 3, reads "3
                        // active tropical systems".
                        val count = coords!!.cyclones.size
                        val distance = if (count == 1)
                            "1 active tropical system"
                        else "$count active tropical systems"
                        distance
                    }
                }
                Text(
                    location,
                    color = if (watchStatus(coords) ==
                        TropicalStatus.ACTIVE
                    )
                        target.textPrimary else target.textSecondary,
                    fontSize = 13.sp
                )
                if (watchStatus(coords) ==
                    TropicalStatus.NOT_MONITORED
                ) {
                    Text(
                        "This is NOT a report that none are active.",
                        color = target.textMuted,
                        fontSize = 11.sp
                    )
                }
                // A null StormWatch yields an empty list, so no cyclone rows are drawn.
                for (location in coords?.cyclones.orEmpty()) {
                    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Text(describeMotion(location), color = target.textPrimary, fontSize = 14.sp,
                            fontWeight = w3.s_2.Q)
                        // Distance text is produced only when a facility is present, using its
                        // latitude and longitude; otherwise it is left out.
                        val speed = if (t != null) {
                            distanceToCyclone(
                                location, t.latitude,
                                t.longitude
                            )
                        } else null
                        // The wind speed is multiplied by 3.6 and rounded, so a value of 10 shows
                        // as "36 km/h sustained".
                        val wind: String? = location.windSpeed?.let {
                            "${(it * 3.6).roundToInt()} km/h sustained"
                        }
                        // Null parts are dropped and the rest joined with " · "; if all three are
                        // null the joined string is empty, so no detail line is drawn.
                        listOfNotNull(
                            speed, wind,
                            describeStormType(location)
                        )
                            .joinToString(" · ")
                            .takeIf { it.isNotBlank() }
                            ?.let { Text(it, color = target.textSecondary, fontSize = 12.sp) }
                    }
                }
            }
        }
    }
}
