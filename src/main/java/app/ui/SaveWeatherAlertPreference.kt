/*
 * Saves a facility's weather alert preference to the server and mirrors the result into Compose
 * state. The preference is serialized into a request, sent by PUT, and the preference in the reply
 * becomes the saved value. When weather data is already loaded, a per-facility alert signature in
 * shared preferences is then written or removed to match the saved setting.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.compat.util.WeatherUtils
import app.push.events.ApiClient
import push.app.core.UpdateWeatherAlertPreferenceRequest
import push.app.core.WeatherAlertPreference
import push.app.core.WeatherAlertPreferenceResponse
import push.app.core.WeatherResponse

private class SaveWeatherAlertPreference(
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val facilityId: String,
    private val preference: WeatherAlertPreference,
    private val savedPreference: MutableState<WeatherAlertPreference?>,
    private val preferenceSaved: MutableState<Boolean>,
    private val weather: MutableState<WeatherResponse?>,
    private val context: Context,
    private val isSaving: MutableState<Boolean>
) {
    /**
     * Sets loading and clears any old error first, then performs the request; on success it
     * updates the saved state, and on failure it shows a fixed message.
     */
    suspend fun save() {
        isLoading.value = true
        errorMessage.value = null
        // Any exception from encoding, the PUT call or decoding becomes a failed result, so the
        // state updates below still run instead of the exception escaping.
        val result = runCatching {
            val body = ApiClient.json.encodeToString(
                UpdateWeatherAlertPreferenceRequest.serializer(),
                UpdateWeatherAlertPreferenceRequest(
                    enabled = preference.enabled,
                    hurricanes = preference.hurricanes,
                    tropicalStorms = preference.tropicalStorms,
                    depressions = preference.depressions,
                    warnings = preference.warnings
                )
            )
            // Only the preference field of the decoded reply is kept as the result.
            val json = ApiClient.putResource("/facilities/$facilityId/weather-alerts", body)
            ApiClient.json.decodeFromString(
                WeatherAlertPreferenceResponse.serializer(),
                json
            ).preference
        }
        result
            .onSuccess { saved ->
                savedPreference.value = saved
                preferenceSaved.value = true
                // Skipped while weather is null, because the alert items are built from the
                // current weather and the saved preference together.
                val current = weather.value
                if (current != null) {
                    // Enabled stores the joined alert messages under the facility's signature key;
                    // disabled deletes that key.
                    if (saved.enabled) {
                        val signatureKey = "signature:${saved.facilityId}"
                        context.applicationContext
                            .getSharedPreferences("weather-alerts", Context.MODE_PRIVATE)
                            .edit()
                            .putString(
                                signatureKey,
                                WeatherUtils.joinAlertMessages(WeatherUtils.buildAlertItems(current, saved))
                            )
                            .apply()
                    } else {
                        context.applicationContext
                            .getSharedPreferences("weather-alerts", Context.MODE_PRIVATE)
                            .edit()
                            .remove("signature:$facilityId")
                            .apply()
                    }
                }
                isSaving.value = false
            }
            .onFailure { errorMessage.value = "Couldn't save alerts. Check your connection and try again." }
        // Runs after both outcomes, so the loading flag is always cleared.
        isLoading.value = false
    }
}
