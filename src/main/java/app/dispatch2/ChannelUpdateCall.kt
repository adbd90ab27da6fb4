/*
 * Sends a PATCH with the channel's edited settings. Only when that request returns without
 * throwing does it copy the same values into the cached channel in AppHub.channelsById. Any
 * exception is instead passed, with its message, to AppHub.snoozeThirtyMinutes.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.Channel

/** PATCH /channels/:id — rename/description/quick-connect/taxi flags; local-state update on success, error reported on failure. */
suspend fun updateChannel(
    channelId: String,
    name: String,
    description: String,
    quickConnect: Boolean,
    p2pTaxi: Boolean,
    taxiFareMode: String,
    taxiFareCurrency: String,
    taxiCounterOffers: Boolean,
) {
    runCatching {
        val body = buildJsonObject {
            put("name", name)
            put("description", description)
            put("quickConnect", quickConnect)
            put("p2pTaxi", p2pTaxi)
            // With taxi off, the fare mode is sent as "off" whatever was passed, so p2pTaxi=false
            // with "metered" sends "off".
            put("taxiFareMode", if (p2pTaxi) taxiFareMode else "off")
            // The currency is trimmed and uppercased, so " eur " goes out as "EUR"; the local copy
            // applies the same normalisation.
            put("taxiFareCurrency", taxiFareCurrency.trim().uppercase())
            put("taxiCounterOffers", taxiCounterOffers)
        }.toString()
        ApiClient.patchResource("/channels/$channelId", body)
    }.onSuccess {
        // A channel that is not already cached stays absent, because nothing is inserted.
        AppHub.channelsById[channelId]?.let { ch: Channel ->
            // Taxi on also marks it allowed locally; taxi off keeps the stored flag.
            AppHub.channelsById[channelId] = ch.copy(
                name = name.trim(),
                description = description,
                quickConnect = quickConnect,
                taxiAllowed = if (!p2pTaxi) ch.taxiAllowed else true,
                p2pTaxi = p2pTaxi,
                taxiFareMode = if (p2pTaxi) taxiFareMode else "off",
                taxiFareCurrency = taxiFareCurrency.trim().uppercase(),
                taxiCounterOffers = taxiCounterOffers,
            )
        }
    }.onFailure { e -> AppHub.snoozeThirtyMinutes("Couldn't update the channel — ${e.message}") }
}
