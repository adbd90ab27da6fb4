/*
 * Click handler for a dispatch offer, where kind selects one of three AppHub calls. Every path
 * except the plain relay sets busyState to true first and hands busyState and resultState to an
 * OfferResultHandler for the reply.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.core.DispatchOffer

class DispatchOfferAction(
    private val offer: DispatchOffer,
    private val busyState: MutableState<Boolean>,
    private val resultState: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A negotiated fare whose own fare is countered goes to offerToCandidate with false.
            // Every other offer, including one with a null myFare, is relayed without touching
            // busyState.
            0 -> {
                if (offer.fare.mode == "negotiated") {
                    val myFare = offer.myFare
                    if (myFare?.status == "countered") {
                        busyState.value = true
                        AppHub.offerToCandidate(offer, false, OfferResultHandler(15, busyState, resultState))
                        return
                    }
                }
                AppHub.relayOffer(offer)
            }
            1 -> {
                busyState.value = true
                AppHub.acceptDecline(offer, OfferResultHandler(25, busyState, resultState))
            }
            else -> {
                busyState.value = true
                AppHub.offerToCandidate(offer, true, OfferResultHandler(24, busyState, resultState))
            }
        }
    }
}
