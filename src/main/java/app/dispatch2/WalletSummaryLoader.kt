/*
 * Reads the wallet and the licence list with two GETs, one after the other, and folds them into a
 * WalletSummary. Missing fields fall back to 0 or an empty list, while any thrown error makes the
 * whole result null.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** GET /store/wallet + /store/licences, folded into one summary. Null on failure. */
suspend fun loadWalletSummary(): WalletSummary? = try {
    val walletObj = ApiClient.json.parseToJsonElement(ApiClient.getResource("/store/wallet")).jsonObject
    // A missing or non-numeric balance becomes 0.
    val balance = walletObj["wallet"]?.jsonObject?.get("balanceCents")?.jsonPrimitive?.longOrNull ?: 0
    val lic = ApiClient.json.parseToJsonElement(ApiClient.getResource("/store/licences")).jsonObject
    val summary = lic["summary"]?.jsonObject
    // Seats without an id are dropped, so [{"id":"a"},{"userId":"u"}] yields one Seat; a
    // non-object element throws and nulls everything.
    val seats = (lic["seats"] as? JsonArray)?.mapNotNull { el ->
        val o = el.jsonObject
        Seat(o["id"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null, o["userId"]?.jsonPrimitive?.contentOrNull)
    } ?: emptyList()
    // Seat counts come from "summary", each 0 when absent.
    WalletSummary(
        balance,
        summary?.get("totalSeats")?.jsonPrimitive?.intOrNull ?: 0,
        summary?.get("assignedSeats")?.jsonPrimitive?.intOrNull ?: 0,
        summary?.get("availableSeats")?.jsonPrimitive?.intOrNull ?: 0,
        seats,
    )
} catch (_: Throwable) {
    null
}
