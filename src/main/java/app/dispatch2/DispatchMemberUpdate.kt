/*
 * Applies one of three server updates, chosen by caseIndex: a route status change, or switching a
 * channel member's audio flag or taxi-driver flag. The constructor fields are reused in each case.
 * routeId is the route id or the channel id, status is the new route status or fills the member
 * segment of the path, and target is a Boolean callback for case 0 or a MemberFlagUpdater
 * otherwise. Each path sends a small JSON body, posts a status message on failure and reports the
 * result back.
 */
package app.dispatch2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.push.events.ApiClient
import app.push.events.HttpError
import push.app.core.DispatchRouteRecord
import push.app.core.DispatchRouteResponse
import app.channel.MemberFlagUpdater

class DispatchMemberUpdate(
    private val caseIndex: Int,
    private val status: String,
    private val routeId: String,
    private val enabled: Boolean,
    private val target: Any?,
) {
    suspend fun run() {
        // Any caseIndex other than 0 or 1, such as 2 or -1, goes to the taxi-driver update.
        when (this.caseIndex) {
            0 -> this.updateRoute(this.target as (Boolean) -> Unit)
            1 -> this.updateAudio(this.target)
            else -> this.updateTaxiDriver(this.target)
        }
    }

    private suspend fun updateRoute(callback: (Boolean) -> Unit) {
        val currentRoute = AppHub.dispatchRoutes[this.routeId] as? DispatchRouteRecord
        // The cached revision is sent only when the route is in AppHub. Otherwise the body carries
        // the status alone.
        val requestBody = buildJsonObject {
            put("status", this@DispatchMemberUpdate.status)
            if (currentRoute != null) {
                put("expectedRevision", currentRoute.revision)
            }
        }.toString()
        // A failed request and a response that does not decode both end up as a failed Result.
        val outcome = runCatching {
            ApiClient.patchResource("/dispatch-routes/${this@DispatchMemberUpdate.routeId}", requestBody)
        }.mapCatching { raw ->
            ApiClient.json.decodeFromString(DispatchRouteResponse.serializer(), raw).dispatch
        }

        // On success the route is stored through onRouteUpdated before the callback gets true. The
        // callback runs on the current context, not the main thread.
        outcome.getOrNull()?.let { updatedRoute ->
            AppHub.onRouteUpdated(updatedRoute)
            callback.invoke(true)
        }

        outcome.exceptionOrNull()?.let { error ->
            if (!this.enabled) {
                AppHub.snoozeThirtyMinutes("Couldn't update the route \u2014 ${error.message}")
            }
            callback.invoke(false)
        }
    }

    private suspend fun updateAudio(target: Any?) {
        val requestBody = buildJsonObject {
            put("enabled", this@DispatchMemberUpdate.enabled)
        }.toString()
        val outcome = runCatching {
            ApiClient.putResource(
                "/channels/${this@DispatchMemberUpdate.routeId}/members/${this@DispatchMemberUpdate.status}/audio",
                requestBody,
            )
        }

        outcome.exceptionOrNull()?.let { error ->
            val reason = (error as? HttpError)?.detail ?: "Couldn't change who can hear this channel"
            AppHub.postStatus(1_800L, reason)
        }

        // The full Result, success or failure, is handed to the updater on the main thread.
        withContext(Dispatchers.Main) {
            (target as MemberFlagUpdater).applyAudioResult(outcome)
        }
    }

    private suspend fun updateTaxiDriver(target: Any?) {
        val requestBody = buildJsonObject {
            put("enabled", this@DispatchMemberUpdate.enabled)
        }.toString()
        val outcome = runCatching {
            ApiClient.putResource(
                "/channels/${this@DispatchMemberUpdate.routeId}/members/${this@DispatchMemberUpdate.status}/taxi-driver",
                requestBody,
            )
        }

        // The same fixed message is shown whatever the error was.
        if (outcome.isFailure) {
            AppHub.postStatus(1_800L, "Couldn't change that driver's designation")
        }

        // Unlike the audio path, only a success boolean is passed on here.
        withContext(Dispatchers.Main) {
            (target as MemberFlagUpdater).applyTaxiDriverResult(outcome.isFailure.not())
        }
    }
}
