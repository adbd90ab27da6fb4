package app.dispatch2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.push.events.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import push.app.core.UsbCleanupPlan

suspend fun setMailFolder(messageId: String, folderId: String?) {
    // Failures are swallowed here, so the caller never learns whether the PATCH succeeded.
    runCatching {
        // An explicit JsonNull sends "folderId": null rather than leaving the key out, so a null
        // folderId clears the folder instead of leaving it unchanged.
        val body = buildJsonObject {
            if (folderId == null) put("folderId", JsonNull) else put("folderId", folderId)
        }.toString()
        ApiClient.patchResource("/mail/messages/$messageId", body)
    }
    // Sync runs whether or not the move went through.
    AppHub.launchRouteSync()
}

/**
 * Fetch one avatar as a decoded bitmap and cache it under [cacheKey]. A failed
 * fetch or a non-image is remembered in bannerStyle instead. Never throws.
 */
suspend fun fetchAvatar(userId: String, cacheKey: String): Bitmap? {
    // A null from decodeByteArray is turned into a failure, so undecodable bytes take the same
    // path as a network error.
    val decoded = runCatching {
        val bytes = withContext(Dispatchers.IO) { ApiClient.fetchBytes("/users/$userId/avatar") }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: error("not a decodable image")
    }
    if (decoded.isFailure) {
        // Remember the failure for this key.
        synchronized(AppHub.bannerStyle) { AppHub.bannerStyle[cacheKey] = true }
        return null
    }
    val bitmap = decoded.getOrThrow()
    synchronized(AppHub.chipStyle) { AppHub.chipStyle[cacheKey] = bitmap }
    return bitmap
}

/** POST /org/enrolment-tokens {label, userId?} → the token + any provisioning payload and USB cleanup plan. Null on failure. */
suspend fun createEnrolmentToken(label: String, userId: String?): EnrolmentMint? = try {
    val body = buildJsonObject {
        put("label", label)
        userId?.let { put("userId", it) }
    }.toString()
    val root = ApiClient.json.parseToJsonElement(ApiClient.postResource("/org/enrolment-tokens", body)).jsonObject
    // {enrolment: {token}, provisioningPayload, usbCleanup}
    val token = root["enrolment"]?.jsonObject?.get("token")?.jsonPrimitive?.content ?: return null
    // A string payload is kept as its raw content, and any object or array is kept as its JSON
    // text.
    val payload = when (val p = root["provisioningPayload"]) {
        null -> null
        is JsonPrimitive -> p.contentOrNull
        else -> p.toString()
    }
    // A usbCleanup that fails to decode throws, and the catch below turns the whole mint into
    // null.
    val usb = root["usbCleanup"]?.let { ApiClient.json.decodeFromJsonElement(UsbCleanupPlan.serializer(), it) }
    EnrolmentMint(token, payload, usb)
} catch (_: Throwable) {
    null
}

/** Assign a licence to a user. */
suspend fun assignLicence(licenceKey: String, userId: String): Boolean = try {
    // The response body is ignored, and any thrown error, cancellation included, becomes false.
    ApiClient.postResource(
        "/store/licences/$licenceKey/assign",
        buildJsonObject { put("userId", userId) }.toString(),
    )
    true
} catch (_: Throwable) {
    false
}

/** MemberAssignJob's call: assigns licence [target] to member [memberId] as [assignLicence] does, or clears it with a null member. */
internal object StoreRemoteCall {
    suspend fun submit(target: String, memberId: String?): Boolean = try {
        ApiClient.postResource("/store/licences/$target/assign", buildJsonObject { put("userId", memberId) }.toString())
        true
    } catch (_: Throwable) {
        false
    }
}
