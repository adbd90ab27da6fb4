/*
 * Holds the attribution lists for each map mode and a compact info button that opens one of two
 * dropdown menus. The first menu shows short labels for formats and terms, and its last item swaps
 * to the second menu. The second menu lists each reference with its detail and opens its URL on
 * tap, and Back returns to the first. Every button or item press that sets one expanded flag
 * clears the other, so at most one menu is open at a time.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared entries for the MapLibre-based lists below; each of those puts its extras before or after
 * these, and that order is the order the dialog shows.
 */
val baseAttributions = listOf(
    MapReference("MapLibre", "Open-source map renderer", "https://maplibre.org/"),
    MapReference("OpenFreeMap", "Open vector map service", "https://openfreemap.org/"),
    MapReference("OpenStreetMap contributors", "Map data and ODbL licence", "https://www.openstreetmap.org/copyright"),
)
/**
 * The extra entries come first, then the three base entries, for five in all.
 */
val overtureAttributions: List<MapReference> = listOf(
    MapReference("Overture Maps Foundation", "Additional building footprints", "https://docs.overturemaps.org/attribution/"),
    MapReference("Mapzen terrain", "Terrain data via AWS Open Data", "https://registry.opendata.aws/terrain-tiles/"),
) + baseAttributions
/**
 * The base entries come first and the terrain entry is appended last; that entry matches the one
 * in overtureAttributions field for field.
 */
val terrainAttributions: List<MapReference> = baseAttributions + MapReference(
    label = "Mapzen terrain",
    detail = "Terrain data via AWS Open Data",
    url = "https://registry.opendata.aws/terrain-tiles/",
)
/**
 * This list does not build on the base list: it names osmdroid in place of MapLibre and
 * OpenFreeMap and keeps only the OpenStreetMap entry in common.
 */
val osmdroidAttributions = listOf(
    MapReference("osmdroid", "Open-source raster map renderer", "https://github.com/osmdroid/osmdroid"),
    MapReference("OpenStreetMap contributors", "Map data and ODbL licence", "https://www.openstreetmap.org/copyright"),
)
/**
 * The four overlay sources come first, then the three base entries, for seven in all.
 */
val satelliteAttributions: List<MapReference> = listOf(
    MapReference("Mapzen terrain", "Terrain data via AWS Open Data", "https://registry.opendata.aws/terrain-tiles/"),
    MapReference("RainViewer", "Weather radar imagery and coverage", "https://www.rainviewer.com/"),
    MapReference("Open-Meteo", "DWD ICON and NOAA GFS forecast fields", "https://open-meteo.com/"),
    MapReference("NASA EOSDIS GIBS", "NOAA GOES and VIIRS satellite imagery", "https://www.earthdata.nasa.gov/data/tools/gibs"),
) + baseAttributions
/**
 * The base entries come first, with Valhalla last.
 */
val routingAttributions: List<MapReference> = baseAttributions + MapReference(
    "Valhalla",
    "Open-source road routing",
    "https://valhalla.github.io/valhalla/",
)

/**
 * The first menu shows formatReferences and licenseReferences as plain labels, and the second
 * lists references followed by licenseReferences. A null label hides its text. expandUpward only
 * changes the button shape, from a rounded square to a circle.
 */
@Composable
fun AttributionDialog(
    references: List<MapReference>,
    modifier: Modifier = Modifier,
    formatReferences: List<MapReference> = emptyList(),
    licenseReferences: List<MapReference> = emptyList(),
    mapEngineLabel: String? = null,
    viewportLabel: String? = null,
    expandUpward: Boolean = false,
) {
    val openUrl = LocalUriHandler.current
    val palette = AppTheme.colors
    // These two flags decide which menu is open, and every handler below clears one when it sets
    // the other.
    var formatsExpanded by remember { mutableStateOf(false) }
    var licensesExpanded by remember { mutableStateOf(false) }
    Box(modifier, contentAlignment = androidx.compose.ui.Alignment.TopStart) {
        Column(horizontalAlignment = androidx.compose.ui.Alignment.Start) {
            // Tapping the button toggles the first menu and always closes the second.
            Surface(
                onClick = {
                    formatsExpanded = !formatsExpanded
                    licensesExpanded = false
                },
                modifier = Modifier.size(44.dp).semantics { contentDescription = "Map attributions" },
                shape = if (expandUpward) CircleShape else RoundedCornerShape(12.dp),
                color = palette.surface.copy(alpha = .95f),
                tonalElevation = 7.dp,
                border = BorderStroke(1.dp, palette.outline.copy(alpha = .9f)),
            ) {
                // contentDescription is null because the Surface semantics already carry the
                // label.
                Icon(Icons.Outlined.Info, contentDescription = null, modifier = Modifier.size(18.dp))
            }
            // The engine label sits 3 dp under the button; tapping it runs the action built from
            // the URI handler and index 0.
            if (mapEngineLabel != null) {
                Spacer(Modifier.size(3.dp))
                Text(
                    mapEngineLabel,
                    Modifier
                        .background(palette.surface.copy(alpha = .90f), RoundedCornerShape(5.dp))
                        .clickable { OpenLinkAction(openUrl, 0)() }
                        .padding(5.dp, 2.dp),
                    palette.textSecondary,
                    9.sp,
                )
            }
        }
        // Both menus use the same fixed 278 by 326 dp size and surface background, so switching
        // between them keeps the same footprint.
        DropdownMenu(
            expanded = formatsExpanded,
            onDismissRequest = { formatsExpanded = false },
            modifier = Modifier.size(278.dp, 326.dp).background(palette.surface, RectangleShape),
        ) {
            AttributionSectionHeader("Data formats used")
            // These are plain Text rows rather than menu items, so they cannot be tapped; an empty
            // list leaves only the header.
            for (reference in formatReferences) {
                Text(
                    reference.label,
                    Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    palette.textPrimary,
                    12.sp,
                )
            }
            AttributionSectionHeader("Data terms")
            // licenseReferences appear here as bare labels and again, with details and links, in
            // the second menu.
            for (reference in licenseReferences) {
                Text(
                    reference.label,
                    Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    palette.textPrimary,
                    12.sp,
                )
            }
            // Switches over to the menu with the full reference list.
            DropdownMenuItem(
                text = { Text("Formats, resources and terms", color = palette.accent, fontSize = 12.sp) },
                onClick = {
                    formatsExpanded = false
                    licensesExpanded = true
                },
            )
        }
        DropdownMenu(
            expanded = licensesExpanded,
            onDismissRequest = { licensesExpanded = false },
            modifier = Modifier.size(278.dp, 326.dp).background(palette.surface, RectangleShape),
        ) {
            AttributionSectionHeader("Formats, resources and terms")
            // The viewport note appears under the header only when one is given.
            if (viewportLabel != null) {
                Text(
                    viewportLabel,
                    Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                    palette.textSecondary,
                    9.sp,
                )
            }
            // The lists are joined as given, references first; each row shows the label above the
            // detail and opens the url through the URI handler.
            for (reference in references + licenseReferences) {
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(reference.label, color = palette.textPrimary, fontSize = 12.sp)
                            Text(reference.detail, color = palette.textSecondary, fontSize = 10.sp)
                        }
                    },
                    onClick = { openUrl.openUri(reference.url) },
                )
            }
            // Back reverses the swap by closing this menu and reopening the first.
            DropdownMenuItem(
                text = { Text("Back", color = palette.accent, fontSize = 12.sp) },
                onClick = {
                    licensesExpanded = false
                    formatsExpanded = true
                },
            )
        }
    }
}

/**
 * This title is shared by both menus: small bold accent text with 16 dp side insets, matching the
 * entries beneath it.
 */
@Composable
fun AttributionSectionHeader(title: String) {
    Text(
        title,
        Modifier.padding(start = 16.dp, top = 7.dp, end = 16.dp, bottom = 3.dp),
        color = AppTheme.colors.accent,
        fontSize = 9.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
    )
}
