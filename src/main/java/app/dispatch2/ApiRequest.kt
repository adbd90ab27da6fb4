package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Small HTTP helpers built on the shared [ApiClient].
 *
 * Everything returns null or an empty list on any failure (request error, unparsable
 * body, missing or mistyped field).
 */

/** /org → `{org}`. Returns the `settings` JSON object, or null. */
internal suspend fun fetchOrgSettings(): JsonObject? = try {
    val root = ApiClient.json.parseToJsonElement(ApiClient.getResource("/org")).jsonObject
    // A non-object `org` or `settings` makes jsonObject throw, which also ends in null.
    root["org"]?.jsonObject?.get("settings")?.jsonObject
} catch (_: Throwable) {
    null
}

/** /org/users → `{users:[…]}` mapped to [OrgMember]; entries without an id are skipped, missing fields get defaults. */
internal suspend fun fetchOrgUsers(): List<OrgMember> = try {
    val root = ApiClient.json.parseToJsonElement(ApiClient.getResource("/org/users")).jsonObject
    (root["users"] as? JsonArray)?.mapNotNull { el -> toOrgMember(el.jsonObject) } ?: emptyList()
} catch (_: Throwable) {
    emptyList()
}

private fun toOrgMember(obj: JsonObject): OrgMember? {
    // contentOrNull also accepts numeric ids, e.g. 42 becomes "42"; a JSON null id skips the
    // entry.
    val id = obj["id"]?.jsonPrimitive?.contentOrNull ?: return null
    return OrgMember(
        id = id,
        username = obj["username"]?.jsonPrimitive?.contentOrNull.orEmpty(),
        displayName = obj["displayName"]?.jsonPrimitive?.contentOrNull.orEmpty(),
        role = obj["orgRole"]?.jsonPrimitive?.contentOrNull ?: "user",
        hasPassword = obj["hasPassword"]?.jsonPrimitive?.booleanOrNull ?: false,
        pendingActivation = obj["pendingActivation"]?.let { it !is JsonNull } ?: false,
        disabled = obj["disabledAt"]?.let { it !is JsonNull } ?: false,
        avatarColor = obj["avatarColor"]?.jsonPrimitive?.contentOrNull ?: "#FF8A00",
    )
}

/**
 * POST /store/topup with a fixed amount of 5000 cents. We generate a fresh idempotency key
 * per call and return just the `checkoutUrl`, or null.
 */
internal suspend fun topUpCheckoutUrl(): String? = try {
    val body = buildJsonObject {
        // 5000 cents is 50.00 in the wallet's currency unit.
        put("amountCents", 5000L)
        // Each call gets a new key, so two calls start two separate top-ups; only retries that
        // reuse this body are deduplicated.
        put("idempotencyKey", java.util.UUID.randomUUID().toString())
    }.toString()
    val root = ApiClient.json.parseToJsonElement(ApiClient.postResource("/store/topup", body)).jsonObject
    root["checkoutUrl"]?.jsonPrimitive?.contentOrNull
} catch (_: Throwable) {
    null
}

/** GET /store/wallet → `wallet.balanceCents`, or null. */
internal suspend fun fetchWalletBalance(): Long? = try {
    val root = ApiClient.json.parseToJsonElement(ApiClient.getResource("/store/wallet")).jsonObject
    root["wallet"]?.jsonObject?.get("balanceCents")?.jsonPrimitive?.longOrNull
} catch (_: Throwable) {
    null
}
