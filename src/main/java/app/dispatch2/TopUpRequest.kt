/*
 * Starts a store top-up for an amount in cents. invoke posts the amount with a fresh idempotency
 * key and returns the checkoutUrl from the JSON reply, with any failure wrapped in a Result.
 * purchase is a separate path that hands the amount to the given store object.
 */
package app.dispatch2

import app.push.events.ApiClient
import d4.j
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import x0.a0_2
import x0.c0_2

class TopUpRequest(private val amountCents: Long) {
    suspend operator fun invoke(): Result<String> = runCatching {
        val body = buildJsonObject {
            put("amountCents", amountCents)
            // A new key is made on every invoke, so two calls send two distinct requests rather
            // than one repeated request.
            put("idempotencyKey", UUID.randomUUID().toString())
        }.toString()

        val response = ApiClient.postResource("/store/topup", body)
        val checkoutUrl = ApiClient.json
            .parseToJsonElement(response)
            .jsonObject["checkoutUrl"]
            ?.jsonPrimitive
            ?.contentOrNull

        // A missing or null checkoutUrl makes error throw IllegalStateException, which runCatching
        // returns as a failed Result.
        checkoutUrl ?: error("the server returned no checkout link")
    }

    suspend fun purchase(store: a0_2, receiver: c0_2) {
        store.a.c(j(amountCents), receiver.c0)
    }
}
