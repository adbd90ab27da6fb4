package app.dispatch2

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import app.dispatch2.PushStore.activeChatKey
import app.dispatch2.PushStore.appContext
import app.dispatch2.PushStore.channels
import app.dispatch2.PushStore.currentUser
import app.dispatch2.PushStore.markDelivered
import app.dispatch2.PushStore.notifyMessage
import app.dispatch2.PushStore.unreadCounts
import app.push.events.ApiClient
import app.ui.PhoneCallActions
import app.ui.WeatherMapViewport
import push.app.core.OrgFacility
import push.app.ui.WeatherNativeWindRequest

/**
 * Pulls the messages missed since the last sync and folds them into the local
 * channels. Loops while the server reports the backlog as truncated.
 */
suspend fun syncBackfill(since: String) {
    // At most 20 pages of 200 messages per sync.
    var cursor = since
    repeat(20) {
        val page = runCatching { ApiClient.fetchBackfill(cursor, 200) }.getOrNull()
            ?: return
        for (m in page.messages) {
            val key = m.chatKey
            val prev = channels[key].orEmpty().filterNot { it.id == m.id }
            channels[key] = prev + m
            // Route messages from other users are handed on for processing.
            if (m.kind == "route" && m.senderId != currentUser?.id) {
                markDelivered(m)
            }
            // Count messages from others in chats that aren't currently open as unread.
            if (activeChatKey != key && m.senderId != currentUser?.id) {
                val counts = unreadCounts
                counts[key] = (counts[key] ?: 0) + 1
            }
            notifyMessage(m)
        }
        cursor = page.until
        // Persist the sync cursor after every page.
        appContext.getSharedPreferences("pushtt", Context.MODE_PRIVATE)
            .edit().putString("lastSyncAt", cursor).apply()
        if (!page.truncated) return
    }
}

suspend fun purchaseCheckout(productId: String, quantity: Int): Result<String> = runCatching {
    val body =
        buildJsonObject {
            put("productId", productId)
            put("quantity", quantity)
            put("idempotencyKey", UUID.randomUUID().toString())
        }.toString()
    val resp = ApiClient.json.parseToJsonElement(ApiClient.postResource("/store/esims/checkout", body)).jsonObject
    resp["checkoutUrl"]?.jsonPrimitive?.contentOrNull
        ?: error("the server returned no checkout link")
}

/** Requests native wind data for the facility over the given viewport on the IO dispatcher. */
suspend fun launchWeatherFacility(
    coordinateRaw: String,
    facilityZoneId: Int,
    viewport: WeatherMapViewport,
    facility: OrgFacility,
) = withContext(Dispatchers.IO) {
    PhoneCallActions.request(
        facility,
        WeatherNativeWindRequest(
            run = coordinateRaw,
            forecastHour = facilityZoneId,
            latitude = viewport.latitude,
            longitude = viewport.longitude,
            latitudeSpan = viewport.latitudeSpan,
            longitudeSpan = viewport.longitudeSpan,
        ),
    )
}
