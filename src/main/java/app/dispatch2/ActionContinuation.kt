/*
 * Wraps user actions in suspending calls that send JSON bodies through ApiClient, update AppHub
 * caches on success and report back through a callback or state holder. Each request sits inside
 * runCatching, so request or decoding failures become an error string rather than a thrown
 * exception. Only updateTaxiFare switches to the main dispatcher for its callback.
 * refreshAirportBoard instead loops until its coroutine is cancelled, writing into Compose state.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.AirportBoardResponse
import push.app.core.DispatchRideLocationResponse
import push.app.core.DispatchRouteRecord
import push.app.state.AppStore.ChannelResponse
import app.ui.ValueMapAction
import util.CellStore
import util.LocationFinder
import app.compose.ChannelCallback
import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class ActionContinuation {
    /** Publishes or removes a channel's directory listing. The action delivers a
     * user-facing error message via [onResult], or null on success. */
    suspend fun updateDirectory(
        channelId: String,
        topic: String,
        area: String,
        isPublished: Boolean,
        onResult: (String?) -> Unit
    ) {
        // One path serves both branches: publishing posts a body to it, unpublishing deletes it.
        val result = runCatching {
            val path = "/channels/$channelId/directory"
            if (isPublished) {
                ApiClient.postResource(
                    path,
                    buildJsonObject {
                        // Topic is capped at 200 characters; area is trimmed before its
                        // 100-character cap, so "  Old Town  " is sent as "Old Town".
                        put("topic", topic.take(200))
                        put("area", area.trim().take(100))
                    }.toString()
                )
            } else {
                ApiClient.deleteResource(path)
            }
        }
        // Success passes null. A failure whose message mentions "staff" gets a fixed notice, and
        // other failures pass their own message or a generic fallback.
        onResult(
            result.exceptionOrNull()?.let { error ->
                if (error.message?.contains("staff") == true) {
                    "This listing was removed by relay.example staff"
                } else {
                    error.message ?: "Couldn't update the listing"
                }
            }
        )
    }

    /** Turns live-location sharing for one ride on or off. Enabling first requires the
     * location permission. The error message, or null on success, goes to [onError]. */
    suspend fun shareLiveLocation(
        routeRecord: DispatchRouteRecord,
        isSharingLiveLocation: Boolean,
        onError: ValueMapAction
    ) {
        // Permission is checked only when enabling. When it is missing, AppHub.readReceipts is set
        // to true, a retry hint is passed and no request is made.
        if (isSharingLiveLocation && !CellStore.hasLocationPermission(AppHub.getAppContext())) {
            AppHub.readReceipts.value = true
            onError("Allow location, then tap Share live location again")
            return
        }
        val result = runCatching {
            val response = ApiClient.putResource(
                "/dispatch-routes/${routeRecord.id}/live-location/sharing",
                buildJsonObject { put("enabled", isSharingLiveLocation) }.toString()
            )
            ApiClient.json.decodeFromString(DispatchRideLocationResponse.serializer(), response).location
        }
        result.exceptionOrNull()?.let { error ->
            onError(error.message ?: "Couldn't update live location")
        } ?: run {
            // Reached only without an exception, so getOrThrow cannot throw; the location is
            // cached per ride id before local sharing is switched to match.
            val location = result.getOrThrow()
            AppHub.deliveredIds[routeRecord.id] = location
            if (isSharingLiveLocation) {
                LocationFinder.startSharing(AppHub.getAppContext(), routeRecord.id)
            } else {
                LocationFinder.stopSharing(AppHub.getAppContext(), routeRecord.id)
            }
            onError(null)
        }
    }

    /** Saves a channel's taxi fare settings, caches the returned channel and then runs
     * [onDone] (an error string, or null on success) on the main dispatcher. */
    suspend fun updateTaxiFare(
        channelId: String,
        taxiMode: String,
        currency: String,
        counterOffers: Boolean,
        onDone: ChannelCallback
    ) {
        val result = runCatching {
            val response = ApiClient.patchResource(
                "/channels/$channelId",
                buildJsonObject {
                    put("taxiFareMode", taxiMode)
                    // " eur " is sent as "EUR".
                    put("taxiFareCurrency", currency.trim().uppercase())
                    put("taxiCounterOffers", counterOffers)
                }.toString()
            )
            ApiClient.json.decodeFromString(ChannelResponse.serializer(), response).channel
        }
        result.exceptionOrNull()?.let { error ->
            withContext(Dispatchers.Main) { onDone(error.message) }
        } ?: run {
            val channel = result.getOrThrow()
            // The channel is cached only after a successful decode and before the callback, so
            // onDone sees the new settings.
            AppHub.channelsById[channelId] = channel
            withContext(Dispatchers.Main) { onDone(null) }
        }
    }

    /** Polls the nearby airport's board: every minute after a success, every ten
     * seconds after a failure. */
    suspend fun refreshAirportBoard(
        hasLocationPermission: Boolean,
        travelSelectedTab: MutableState<String?>,
        activeAirportBoard: MutableState<AirportBoardResponse?>,
        airportBoardError: MutableState<String?>,
        nearbyAirport: MutableState<String?>
    ) {
        // Without permission, or with the "nearby" tab selected, board and error are cleared and
        // no polling starts.
        if (!hasLocationPermission || travelSelectedTab.value == "nearby") {
            activeAirportBoard.value = null
            airportBoardError.value = null
            return
        }
        // With no nearby airport, previous board and error stay as they were.
        val airport = nearbyAirport.value ?: return
        activeAirportBoard.value = null
        airportBoardError.value = null
        while (true) {
            val result = withContext(Dispatchers.IO) {
                AppHub.loadAirportBoard(airport)
            }
            // A success replaces the board and clears the error; a failure sets the error but
            // keeps the last loaded board.
            result.getOrNull()?.let {
                activeAirportBoard.value = it
                airportBoardError.value = null
            }
            if (result.exceptionOrNull() != null) {
                airportBoardError.value = "Cannot refresh this airport board."
            }
            // The delay is also where cancellation ends this otherwise endless loop.
            kotlinx.coroutines.delay(if (result.isSuccess) 60_000 else 10_000)
        }
    }
}
