/*
 * Gets the device's position, asks OpenNavigationActivity.fetchRoute for a route from there
 * through the activity's waypoints, and then either starts navigation or shows a toast and calls
 * finish(). Each failure path (no position, or a failed fetch) ends the activity.
 */
package app.navigation

import android.location.LocationManager
import android.widget.Toast
import app.context.SystemServices
import app.mail2.LocationFinder
import org.maplibre.geojson.Point
import tt.push.app.nav.OpenNavigationActivity

suspend fun OpenNavigationActivity.startRouteLaunch() {
    // Any exception while reading a provider becomes null. When both GPS and network have a cached
    // fix, the one with the larger time wins.
    val lastKnown = SystemServices.get(this, android.location.LocationManager::class.java)?.let { lm ->
        runCatching {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).mapNotNull { provider ->
                lm.getLastKnownLocation(provider)
            }.maxByOrNull { it.time }
        }.getOrNull()
    }
    // A fresh fix is requested only when no cached one exists, and that request suspends this
    // coroutine.
    val location = lastKnown ?: LocationFinder.requestLocation(this)
    if (location == null) {
        Toast.makeText(this, "Waiting for a location fix. Try again in a moment.", Toast.LENGTH_LONG).show()
        finish()
        return
    }

    val origin = Point.fromLngLat(location.longitude, location.latitude)
    val destination = waypoints.toList()
    val result = OpenNavigationActivity.fetchRoute(this, origin, destination)
    result.onSuccess {
        route = it
        startNavigation()
    }
    result.onFailure {
        val msg = it.message.orEmpty()
        // The message is chosen from the failure's text alone, so any other wording falls through
        // to the connection message.
        val text = if (msg.contains("No road route", ignoreCase = true)) {
            "No drivable route was found to this destination"
        } else {
            "Could not reach the routing service. Check the connection and try again."
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        finish()
    }
}
