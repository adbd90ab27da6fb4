/*
 * Sends the place to ApiClient.createFacility with a fixed 25.0 last argument, then calls onAdded
 * on success or onError with the exception message or a fallback text.
 */
package app.ui

import app.push.events.ApiClient

class AddPlaceCoroutine(val cityName: kotlin.String, val countryName: kotlin.String, val latitude: kotlin.Double, val longitude: kotlin.Double, val zoneId: kotlin.String?, val onAdded: () -> Unit, val onError: (kotlin.String) -> Unit, val addingState: androidx.compose.runtime.MutableState<kotlin.Boolean>) {
  suspend fun run() {
    kotlin.runCatching { ApiClient.createFacility(cityName, countryName, latitude, longitude, zoneId, 2.5E1) }.onSuccess {
      onAdded()
    }.onFailure { it ->
      onError(it.message ?: "could not add that place")
    }
    // Runs after either outcome, so the adding flag is cleared once a callback has run.
    addingState.value = false
  }
}
