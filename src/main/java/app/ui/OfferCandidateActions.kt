/*
 * Handles picking a dispatch offer candidate. Both branches first store the candidate's user id in
 * state, then hand the offer and that id on. caseIndex 0 launches ChannelAndAccountActions on
 * AppHub's scope with a CandidateCallback, and any other value calls AppHub.offerToCandidate with
 * a StateCallback.
 */
package app.ui

import app.chat.actions.ChannelAndAccountActions
import coroutines.CoroutineBuilders
import app.dispatch2.AppHub
import messaging.CandidateCallback
import runtime.MutableState
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferCandidateView

class OfferCandidateActions(
    @JvmField val text: DispatchOfferCandidateView,
    @JvmField val offer: DispatchOffer,
    @JvmField val state: MutableState<String?>,
    @JvmField val caseIndex: Int,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke(): kotlin.Unit {
        when (caseIndex) {
            0 -> {
                // The id is set before the request starts, and the callback is given the same
                // state object.
                state.value = text.userId()
                val candidateUserId = text.userId()
                val onDone = CandidateCallback(14, text, state)
                CoroutineBuilders.launch(
                    AppHub.scope, null, null, ChannelAndAccountActions(offer, candidateUserId, onDone, null, 6), 3)
                return kotlin.Unit
            }
            else -> {
                state.value = text.userId()
                val candidateUserId = text.userId()
                AppHub.offerToCandidate(offer, candidateUserId, null, StateCallback(state, 13))
                return kotlin.Unit
            }
        }
    }
}
