/*
 * Creates a channel on the server: send runs post, which builds the JSON body and posts it to
 * /channels, then decodes the returned channel, caches it in AppHub.channelsById and reports
 * through the callback. The callback gets null on success or the exception message when the
 * request fails. For end-to-end encrypted channels the body also carries a freshly generated key
 * sealed for the creator and, where it applies, for the org.
 */
package app.dispatch2

import app.push.events.ApiClient
import app.push.events.CryptoUtil
import app.ui.NullableStringHandler
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tt.push.app.state.ChannelResponse

class CreateChannelCall(
    private val name: String,
    private val description: String,
    private val type: String,
    private val e2ee: Boolean,
    private val p2pTaxi: Boolean,
    private val taxiFareMode: String,
    private val taxiFareCurrency: String,
    private val taxiCounterOffers: Boolean,
    private val callback: NullableStringHandler,
) {
    suspend fun send() {
        runCatching { post() }.onSuccess { raw ->
            val channel = ApiClient.json.decodeFromString(ChannelResponse.serializer(), raw).channel
            // The channel is stored under its id, so a channel whose id is already cached replaces
            // that entry.
            AppHub.channelsById[channel.id] = channel
            callback.invoke(null)
        }.onFailure { callback.invoke(it.message) }
    }

    private suspend fun post(): String {
        // Fare mode is forced to "off" unless p2pTaxi is set; the currency is sent trimmed and
        // upper-cased, so " usd " goes out as "USD".
        val effectiveFareMode = if (p2pTaxi) taxiFareMode else "off"
        val effectiveFareCurrency = taxiFareCurrency.trim().uppercase()
        val payload = buildJsonObject {
            put("name", name)
            put("description", description)
            put("type", type)
            put("e2ee", e2ee)
            put("p2pTaxi", p2pTaxi)
            put("taxiFareMode", effectiveFareMode)
            put("taxiFareCurrency", effectiveFareCurrency)
            put("taxiCounterOffers", taxiCounterOffers)
            if (e2ee) {
                // A fresh channel key, wrapped for the creator and, for org channels, for the org
                val selfKey = AppHub.vault.identity.publicKey
                val orgKey = if (type == "org") AppHub.org?.publicKey?.takeIf { it.isNotEmpty() } else null
                val key = CryptoUtil.generateSecret()
                put("wrappedKeyForSelf", CryptoUtil.encodeBase64(CryptoUtil.sealBox(key, selfKey)))
                if (orgKey != null) {
                    put("wrappedKeyForOrg", CryptoUtil.encodeBase64(CryptoUtil.sealBox(key, CryptoUtil.decodeBase64(orgKey))))
                }
            }
        }
        return ApiClient.postResource("/channels", payload.toString())
    }
}
