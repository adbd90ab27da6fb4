/*
 * Carries one dispatch offer as a stream event.
 */
package app.push.events

import push.app.core.DispatchOffer

data class DispatchOfferEvent(val offer: DispatchOffer) : StreamEvent()
