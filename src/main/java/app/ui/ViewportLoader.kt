/*
 * Polls the selected viewport feed for one server and map area, publishing the response, a loading
 * flag and an error message through Compose states. Key, area and enabled are read once at entry,
 * so later changes to those states do not affect a running loop. If any of them is missing or
 * disabled, it returns without touching any state. Each pass fetches on the IO dispatcher, then
 * waits and repeats until a 400 ApiException breaks out or the coroutine is cancelled during
 * delay.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import push.app.core.AircraftViewportResponse
import push.app.core.VesselViewportResponse
import push.app.core.ApiException

// [polling] selects the feed: true loads aircraft, false loads ships.
private suspend fun ViewportLoader(
    polling: Boolean, mapKey: MutableState<String?>,
    mapArea: MutableState<MapLocation?>, enabled: MutableState<Boolean>,
    loading: MutableState<Boolean>, aircraftError: MutableState<String?>,
    aircraft: MutableState<AircraftViewportResponse?>, ships: MutableState<VesselViewportResponse?>
) {
    val activeServer = mapKey.value
    val area = mapArea.value
    if (activeServer == null || area == null || !enabled.value) {
        return
    }
    loading.value = true
    // Both feeds report into aircraftError, so it is cleared once before the loop starts.
    aircraftError.value = null
    while (true) {
        if (polling) {
            val result = withContext(Dispatchers.IO) {
                ViewportDecodeCoroutine(activeServer, area, null, 0)
            }
            val error = result.exceptionOrNull()
            result.onSuccess { viewport ->
                aircraft.value = viewport
                // A successful response that is not watching still yields an error text: its
                // notice, or a default text when notice is null.
                aircraftError.value = if (viewport.isWatching) null
                else viewport.notice ?: "Wide-area feed unavailable"
            }.onFailure {
                // Only a 400 surfaces the server's own message; any other failure shows a fixed
                // text.
                aircraftError.value = if (it is ApiException && it.code == 400) it.message else "Cannot load aircraft for this map"
            }
            loading.value = false
            // A 400 from the server is final; stop polling.
            if (error is ApiException && error.code == 400) break
            // Retry sooner after a failure.
            delay(if (result.isSuccess) 15_000L else 5_000L)
            loading.value = true
        } else {
            val result = withContext(Dispatchers.IO) {
                ViewportDecodeCoroutine(activeServer, area, null, 1)
            }
            val error = result.exceptionOrNull()
            result.onSuccess { viewport ->
                ships.value = viewport
                aircraftError.value = if (viewport.isWatching) null else viewport.notice ?: "Wide-area feed unavailable"
            }.onFailure {
                aircraftError.value = if (it is ApiException && it.code == 400) it.message else "Cannot load ships for this map"
            }
            loading.value = false
            if (error is ApiException && error.code == 400) break
            delay(if (result.isSuccess) 15_000L else 5_000L)
            loading.value = true
        }
    }
}
