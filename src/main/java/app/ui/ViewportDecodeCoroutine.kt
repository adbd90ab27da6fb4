/*
 * Fetches aircraft or vessel traffic for a viewport and decodes the JSON body into a typed
 * response. Each method builds the URL, reads the body through ApiClient.getResource, decodes it
 * with ApiClient.json, and wraps the outcome in a Result.
 */
package app.ui

import app.push.events.ApiClient
import push.app.core.AircraftViewportResponse
import push.app.core.VesselViewportResponse
import kotlin.coroutines.cancellation.CancellationException

object ViewportDecodeCoroutine {
    /**
     * Any failure while fetching or decoding, other than cancellation, is returned as a failure
     * result rather than thrown, so callers must check the result.
     */
    suspend fun decodeAircraft(requestUrl: String, request: TrafficViewport): Result<AircraftViewportResponse> {
        return try {
            val body = ApiClient.getResource(buildAircraftViewportUrl(requestUrl, request))
            Result.success(ApiClient.json.decodeFromString(AircraftViewportResponse.serializer(), body))
        } catch (error: Throwable) {
            // Cancellation is rethrown so that it reaches the calling coroutine instead of coming
            // back as a failure result.
            if (error is CancellationException) throw error
            Result.failure(error)
        }
    }

    /**
     * This mirrors decodeAircraft with the vessel URL builder and serializer, and it follows the
     * same failure and cancellation rules.
     */
    suspend fun decodeVessel(requestUrl: String, request: TrafficViewport): Result<VesselViewportResponse> {
        return try {
            val body = ApiClient.getResource(buildVesselViewportUrl(requestUrl, request))
            Result.success(ApiClient.json.decodeFromString(VesselViewportResponse.serializer(), body))
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            Result.failure(error)
        }
    }
}
