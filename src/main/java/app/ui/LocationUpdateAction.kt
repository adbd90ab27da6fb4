/*
 * Three click handlers feed a chosen location and the shared search state into applyLocation, then
 * drop focus from the focused field. Each implements () -> Unit so it can be passed where a plain
 * callback is expected. They differ in where the point and label come from and in what they do to
 * the query afterward.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.geo.GeoPoint
import app.push.events.PlaceSearchResult

// Uses the current location as the selected point and clears the search.
class LocationUpdateAction(
    val currentLocation: MutableState<GeoPoint?>,
    val enabled: Boolean,
    val selectedPoint: MutableState<GeoPoint?>,
    val sourceType: MutableState<LocationSourceType?>,
    val label: MutableState<String>,
    val resolving: MutableState<Boolean>,
    val query: MutableState<String>,
    val suggestions: MutableState<List<String>>,
    val results: MutableState<List<PlaceSearchResult>>,
    val focusManager: FocusManager
) : () -> Unit {
    override fun invoke() {
        // currentLocation must be non-null when invoked, or the !! throws NullPointerException.
        // Query and results are emptied after applyLocation, so these writes win over anything it
        // set.
        applyLocation(enabled, selectedPoint, sourceType, label, resolving, query, suggestions, results, currentLocation.value!!, "Current location")
        query.value = ""
        results.value = emptyList()
        focusManager.clearFocus()
    }
}

class PickupLocationAction(
    val sourceType: MutableState<LocationSourceType?>,
    val currentLocation: MutableState<GeoPoint?>,
    val enabled: Boolean,
    val selectedPoint: MutableState<GeoPoint?>,
    val label: MutableState<String>,
    val resolving: MutableState<Boolean>,
    val query: MutableState<String>,
    val suggestions: MutableState<List<String>>,
    val results: MutableState<List<PlaceSearchResult>>,
    val focusManager: FocusManager
) : () -> Unit {
    override fun invoke() {
        // The source type is set to Pickup before applyLocation runs; unlike LocationUpdateAction,
        // query and results are left as applyLocation leaves them.
        sourceType.value = LocationSourceType.Pickup
        applyLocation(enabled, selectedPoint, sourceType, label, resolving, query, suggestions, results, currentLocation.value!!, "Current location")
        focusManager.clearFocus()
    }
}

class PlaceSelectAction(
    val place: PlaceSearchResult,
    val enabled: Boolean,
    val selectedPoint: MutableState<GeoPoint?>,
    val sourceType: MutableState<LocationSourceType?>,
    val label: MutableState<String>,
    val resolving: MutableState<Boolean>,
    val query: MutableState<String>,
    val suggestions: MutableState<List<String>>,
    val results: MutableState<List<PlaceSearchResult>>,
    val focusManager: FocusManager
) : () -> Unit {
    override fun invoke() {
        val geoPoint: GeoPoint = GeoPoint(place.latitude, place.longitude)
        val name: String = place.name
        applyLocation(enabled, selectedPoint, sourceType, label, resolving, query, suggestions, results, geoPoint, name)
        // Writing the place name after applyLocation makes the search field show the chosen place,
        // whatever applyLocation put in query.
        query.value = name
        focusManager.clearFocus()
    }
}
