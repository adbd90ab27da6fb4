/*
 * A single Compose card for adding a place, driven by caller-owned MutableState holders and
 * callbacks. Chips pick "airport", "port" or "site". Airport and site show a search field and up
 * to six results. Port, and site once coordinate entry is switched on, show name, latitude and
 * longitude fields. The card only reads and writes the state it is handed. It reports results
 * through onItemClick and onSubmit, so the caller must fill airports, places and errorMessage in
 * response to query changes.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.Dimens
import app.theme.ThemeColors
import push.app.core.AirportRef
import push.app.core.PlaceRef

/**
 * Every MutableState is owned by the caller and read during composition, so writing any of them
 * from outside recomposes Content. The callbacks are only invoked from click handlers, never
 * during composition.
 */
public class PlaceSearchScreen(
    val state: ThemeColors,
    val onSubmit: (String) -> Unit,
    val onItemClick: (String, String, String?, Double, Double) -> Unit,
    val onCloseClick: () -> Unit,
    val selectedType: androidx.compose.runtime.MutableState<String>,
    val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    val query: androidx.compose.runtime.MutableState<String>,
    val airports: androidx.compose.runtime.MutableState<List<AirportRef>>,
    val places: androidx.compose.runtime.MutableState<List<PlaceRef>?>,
    val errorMessage: androidx.compose.runtime.MutableState<String?>,
    val headerText: androidx.compose.runtime.MutableState<String>,
    val primaryText: androidx.compose.runtime.MutableState<String>,
    val secondaryText: androidx.compose.runtime.MutableState<String>,
    val isEnabled: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    public fun Content() {
        // Pairs of internal key and visible label. The keys are the values stored in selectedType
        // and compared in the branch selection below, so renaming a key means changing those
        // string checks too.
        val types: List<Pair<String, String>> =
            listOf("airport" to "Airport", "port" to "Port", "site" to "Place")
        // The first padding spaces the card from the screen edges. The background is painted after
        // it, so the following padding and the inset paddings fall inside the rounded card. The
        // navigation bar and keyboard insets then keep the fields and buttons visible.
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(Dimens.screenPadding)
                .background(state.cardBackground, RoundedCornerShape(16.dp))
                .padding(16.dp)
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = "Add a place",
                color = state.textPrimary,
                style = AppTypography.titleMedium,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A chip is highlighted when its key equals selectedType.value. A value that
                // matches no key leaves all chips unhighlighted and falls through to the
                // manual-entry branch.
                types.forEach { (typeKey, typeLabel) ->
                    val isSelected: Boolean = selectedType.value == typeKey
                    Text(
                        text = typeLabel,
                        color = if (isSelected) state.onAccent else state.textMuted,
                        style = AppTypography.labelMedium,
                        modifier = Modifier
                            .background(if (isSelected) state.accent else state.chipBackground, RoundedCornerShape(10.dp))
                            .clickable {
                                // Tapping any chip also clears isLoading. Choosing "site"
                                // therefore always returns to the search list rather than the
                                // coordinate fields, even if they were shown before.
                                selectedType.value = typeKey
                                isLoading.value = false
                            }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    )
                }
            }
            when {
                // Branches are tested in order. "airport" always searches. "site" searches only
                // while isLoading is false. Everything else, including "site" with isLoading true,
                // shows manual entry.
                selectedType.value == "airport" -> {
                    TextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Search airports") },
                        singleLine = true,
                    )
                    // Only the first six airports are rendered. Filtering by query is the caller's
                    // job, since this branch only writes query.value and never reads it for
                    // matching.
                    airports.value.take(6).forEach { airport ->
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // The code passed on is iata when present, otherwise ident. It
                                    // is the same value shown on the right of the row.
                                    onItemClick.invoke(
                                        "airport",
                                        airport.name,
                                        airport.iata ?: airport.ident,
                                        airport.lat,
                                        airport.lon,
                                    )
                                }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The weight lets the name column take the remaining width, keeping
                            // the code text at the row's end.
                            Column(modifier = Modifier.weight(1f, true)) {
                                Text(text = airport.name, color = state.textPrimary, style = AppTypography.bodySmall)
                                // Null city or country is dropped before joining. Example: city
                                // null and country "France" gives "France". Both null gives an
                                // empty line.
                                Text(
                                    text = listOfNotNull(airport.city, airport.country).joinToString(", "),
                                    color = state.textSecondary,
                                    style = AppTypography.labelSmall,
                                )
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = airport.iata ?: airport.ident,
                                color = state.highlight,
                                style = AppTypography.labelSmall,
                            )
                        }
                    }
                }
                // isLoading acts here as the switch between search and coordinate entry. The
                // TextButton below sets it to true, and any chip tap sets it back to false.
                selectedType.value == "site" && !isLoading.value -> {
                    TextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Search places") },
                        singleLine = true,
                    )
                    // Read once into a local so the null checks below smart-cast a stable value.
                    val loadedPlaces: List<PlaceRef>? = places.value
                    when {
                        // An error message takes precedence over any loaded results and hides
                        // them.
                        errorMessage.value != null -> {
                            Text(text = errorMessage.value!!, color = state.textMuted, style = AppTypography.labelSmall)
                        }
                        // Null places renders nothing, which differs from an empty list.
                        loadedPlaces == null -> Unit
                        // The no-match text needs at least two non-space characters in the query.
                        // Example: query " a" with an empty list falls to the else branch and
                        // shows no rows and no message.
                        loadedPlaces.isEmpty() && query.value.trim().length >= 2 -> {
                            Text(
                                text = "No places match that name.",
                                color = state.textMuted,
                                style = AppTypography.labelSmall,
                            )
                        }
                        else -> {
                            // Subtitles and labels are computed for at most six rows, matching
                            // what is displayed.
                            val shownPlaces: List<PlaceRef> = loadedPlaces.take(6)
                            // Blank region or country strings are treated like null, so a place
                            // with region "" and country "Spain" gets "Spain", not ", Spain".
                            val subtitles: List<String> = shownPlaces.map { site ->
                                listOfNotNull(
                                    site.region?.takeUnless { it.isBlank() },
                                    site.country?.takeUnless { it.isBlank() },
                                ).joinToString(", ")
                            }
                            // Counts are taken over the six shown places only. Example: two places
                            // with subtitle "Bavaria, Germany" give a count of 2 for that
                            // subtitle.
                            val subtitleCounts: Map<String, Int> = subtitles.groupingBy { it }.eachCount()
                            // Places sharing the same subtitle get their district prepended to tell them apart.
                            val labels: List<String> = shownPlaces.mapIndexed { index, site ->
                                val subtitle: String = subtitles[index]
                                // A blank district counts as absent, so that place keeps the plain
                                // subtitle even when it collides with another.
                                val district: String? = site.district?.takeUnless { it.isBlank() }
                                // Example: with the count of 2 above, a place with district
                                // "Mitte" is labelled "Mitte, Bavaria, Germany". If the shared
                                // subtitle is blank, the label is just "Mitte".
                                if ((subtitleCounts[subtitle] ?: 0) >= 2 && district != null) {
                                    listOfNotNull(district, subtitle.takeUnless { it.isBlank() }).joinToString(", ")
                                } else {
                                    subtitle
                                }
                            }
                            // labels is index-aligned with shownPlaces, so both must keep the same
                            // order and length.
                            shownPlaces.forEachIndexed { index, site ->
                                Row(
                                    modifier = Modifier.fillMaxWidth()
                                        .clickable {
                                            // Unlike airports, the code here may be null, because
                                            // shortCode is passed unchanged.
                                            onItemClick.invoke("site", site.name, site.shortCode, site.lat, site.lon)
                                        }
                                        .padding(vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(modifier = Modifier.weight(1f, true)) {
                                        Text(text = site.name, color = state.textPrimary, style = AppTypography.bodySmall)
                                        Text(text = labels[index], color = state.textSecondary, style = AppTypography.labelSmall)
                                    }
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // Copied to a local so the null check smart-casts. Rows
                                    // without a code show no trailing text.
                                    val shortCode: String? = site.shortCode
                                    if (shortCode != null) {
                                        Text(text = shortCode, color = state.highlight, style = AppTypography.labelSmall)
                                    }
                                }
                            }
                        }
                    }
                    // Switches this same screen to the manual-entry branch, keeping selectedType
                    // as "site" for the later callback.
                    TextButton(onClick = { isLoading.value = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(text = "Enter coordinates instead", color = state.accent)
                    }
                }
                else -> {
                    // These fields use headerText, primaryText and secondaryText, not query, so
                    // text typed here survives switching to the search branches.
                    TextField(
                        value = headerText.value,
                        onValueChange = { headerText.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(if (selectedType.value == "port") "Port name" else "Place name") },
                        singleLine = true,
                    )
                    // Latitude and longitude share the row width equally through equal weights.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TextField(
                            value = primaryText.value,
                            onValueChange = { primaryText.value = it },
                            modifier = Modifier.weight(1f, true),
                            label = { Text("Latitude") },
                            singleLine = true,
                        )
                        TextField(
                            value = secondaryText.value,
                            onValueChange = { secondaryText.value = it },
                            modifier = Modifier.weight(1f, true),
                            label = { Text("Longitude") },
                            singleLine = true,
                        )
                    }
                    // The coordinates are parsed only when the button is pressed, after trimming.
                    // No range check is applied, so any parseable numbers such as "95" are
                    // accepted. The button is enabled while isEnabled.value is false.
                    Button(
                        onClick = {
                            val latitude: Double? = primaryText.value.trim().toDoubleOrNull()
                            val longitude: Double? = secondaryText.value.trim().toDoubleOrNull()
                            if (latitude != null && longitude != null) {
                                // Both numbers parsed. The current type ("port", "site" or an
                                // unmatched value) is passed with a null code. Example: name "
                                // Dock 4 ", "53.5", "9.9" gives ("port", "Dock 4", null, 53.5,
                                // 9.9).
                                onItemClick.invoke(selectedType.value, headerText.value.trim(), null, latitude, longitude)
                            } else {
                                // If either number fails to parse, only the trimmed name is handed
                                // on, for example latitude "53.5" and longitude "abc". An empty
                                // name is passed as is.
                                onSubmit.invoke(headerText.value.trim())
                            }
                        },
                        modifier = Modifier.fillMaxWidth().primaryButtonShadow(!isEnabled.value),
                        enabled = !isEnabled.value,
                        colors = primaryButtonColors(),
                    ) {
                        Text("Add place")
                    }
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            // Always shown whatever branch is active. It only calls onCloseClick and leaves the
            // state holders unchanged.
            TextButton(onClick = onCloseClick, modifier = Modifier.fillMaxWidth()) {
                Text(text = "Cancel", color = state.textSecondary)
            }
        }
    }
}
