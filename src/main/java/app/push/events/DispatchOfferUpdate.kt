package app.push.events

import push.app.core.DispatchOffer

/** Stream event: a dispatch offer already shown changed. */
data class DispatchOfferUpdate(val offer: DispatchOffer) : StreamEvent()
