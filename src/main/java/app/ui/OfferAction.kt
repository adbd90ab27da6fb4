/*
 * Builds the offer sheet's click handler, which raises the loading flag and asks AppHub to accept,
 * counter or decline the offer. When the callback returns, it lowers the flag and writes a message
 * to result.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.core.DispatchOffer

/**
 * Offer sheet action. Mode 0 accepts or counters the offer; any other
 * mode declines it.
 */
internal fun OfferAction(
    offer: DispatchOffer,
    loading: MutableState<Boolean>,
    result: MutableState<String?>,
    amountInput: MutableState<String>,
    mode: Int,
): () -> Unit = {
    if (mode == 0) {
    loading.value = true
    result.value = null
    // Fares not in negotiated mode are accepted outright.
    if (offer.fare.mode != "negotiated") {
        AppHub.acceptOffer(offer) { ok, msg ->
            loading.value = false
            // A blank error message falls back to a fixed text.
            result.value = if (ok) "Offer accepted." else (msg.ifBlank { "Accept failed." })
        }
    } else {
        val fare = offer.myFare
        // A countered fare is accepted with sendOffer(offer, true); any other state sends the
        // typed amount as a counter.
        if (fare?.state == "countered") {
            AppHub.sendOffer(offer, true) { ok, msg ->
                loading.value = false
                result.value = if (ok) "Offer accepted." else (msg.ifBlank { "Accept failed." })
            }
        } else {
            val cents = parseCents(amountInput.value)!!
            AppHub.counterOffer(offer, cents) { ok, msg ->
                loading.value = false
                result.value = if (ok) "Counter sent" else (msg.ifBlank { "Counter failed." })
            }
        }
    }
    } else {
    loading.value = true
    AppHub.sendOffer(offer, false) { ok, msg ->
        loading.value = false
        result.value =
            if (ok) "Offer declined." else (msg.ifBlank { "Decline failed." })
        // The typed amount is cleared only after a successful decline.
        if (ok) amountInput.value = ""
    }
    }
}
