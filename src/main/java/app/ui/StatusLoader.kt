package app.ui

import androidx.compose.runtime.MutableState
import data.Api
import app.dispatch2.AppHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import push.app.core.TrafficResponse
import push.app.core.WeatherAlertPreference
import push.app.core.WeatherResponse

/**
 * Fetch and polling bodies run by the screens' `LaunchedEffect`s.
 */
internal object StatusLoader {

    /** Traffic: polls for the selected code until cancelled; does nothing without a code. */
    suspend fun loadTraffic(ccState: MutableState<String?>, dataState: MutableState<TrafficResponse?>,
                            errorState: MutableState<String?>) {
        // A null code means nothing is selected, so the loop never starts.
        val cc = ccState.value ?: return
        // Clears the previous code's data first so old results are never shown for a new code.
        dataState.value = null
        errorState.value = null
        // Runs until the calling coroutine is cancelled; delay is the cancellation point.
        while (true) {
            val r = withContext(Dispatchers.IO) { Api.traffic(cc) }
            r.onSuccess {
                dataState.value = it
                errorState.value = null
            }
            // A failure keeps the last good data and only sets the error text.
            r.exceptionOrNull()?.let { errorState.value = "Cannot reach relay.example. This list may be out of date." }
            // The interval follows the response's flag; 5 s while there is no response.
            val poll = when (r.getOrNull()?.aircraft) {
                // 20 s when the flag is true, 1.5 s when false.
                true  -> 20000L
                false -> 1500L
                null  -> 5000L
            }
            delay(poll)
        }
    }

    /** Weather: polls for the selected code until cancelled; does nothing without a code. */
    suspend fun loadWeather(ccState: MutableState<String?>, dataState: MutableState<WeatherResponse?>,
                            errorState: MutableState<String?>) {
        val cc = ccState.value ?: return
        dataState.value = null
        errorState.value = null
        while (true) {
            val r = withContext(Dispatchers.IO) { Api.weather(cc) }
            r.onSuccess {
                dataState.value = it
                errorState.value = null
            }
            r.exceptionOrNull()?.let { errorState.value = "Cannot reach relay.example. This reading may be out of date." }
            // Same intervals as traffic, driven by the depressions flag: 20 s, 1.5 s, or 5 s after
            // a failure.
            val poll = when (r.getOrNull()?.depressions) {
                true  -> 20000L
                false -> 1500L
                null  -> 5000L
            }
            delay(poll)
        }
    }

    /** Weather alert: fetches the stored preference once; falls back to a default one when none is stored. */
    suspend fun loadAlert(ccState: MutableState<String?>, savedState: MutableState<Boolean>,
                          prefState: MutableState<WeatherAlertPreference?>) {
        val cc = ccState.value ?: return
        savedState.value = false
        prefState.value = null
        val pref = withContext(Dispatchers.IO) { Api.weatherAlertPreference(cc) }
        // With nothing stored, a default is shown but savedState stays false, so the UI can tell
        // it was never saved.
        prefState.value = pref ?: WeatherAlertPreference(cc, 253)
        savedState.value = pref != null
    }

    /** Active list: single fetch on open, then hands the code to [AppHub]. */
    suspend fun loadActiveList(cc: String, dataState: MutableState<List<*>>, loadingState: MutableState<Boolean>) {
        // loadingState is cleared only after the fetch returns; markSeen runs last, so the code is
        // marked only once the list has arrived.
        dataState.value = withContext(Dispatchers.IO) { Api.activeList(cc) }
        loadingState.value = false
        AppHub.markSeen(cc)
    }
}
