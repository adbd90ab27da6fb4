/*
 * Fills a lazy list from a traffic response. When outgoing is true it shows the response's
 * aircraft, otherwise its vessels, and it falls back to ta.t_2.A when the response or the chosen
 * list is null. Keys, content types and row content are all built over that one list and passed
 * with its size to scope.Y, so they stay aligned by index.
 */
package app.ui

import push.app.core.TrafficResponse

class ContactListContent2(
    @JvmField val outgoing: Boolean,
    @JvmField val response: TrafficResponse?,
    @JvmField val outgoingState: x1.t0_2,
    @JvmField val incomingState: x1.t0_2,
) : gb.c_2 {

    override fun invoke(scopeValue: Any?): Any? {
        val scope = scopeValue as f1.j
        val response = response
        var list: List<*> = ta.t_2.A
        if (outgoing) {
            if (response != null) {
                val aircraft = response.aircraft
                if (aircraft != null) {
                    list = aircraft
                }
            }
            // The aircraft branch pairs codes 20 and 6 and kind 2 with outgoingState. The vessel
            // branch uses 21, 7, kind 3 and incomingState, so ContactItemContent casts entries to
            // AircraftContact or VesselContact to match.
            val keys = ItemKeys(20)
            val size = list.size
            val keyOf = IndexedKeys(0, keys, list)
            val typeOf = IndexedContentTypes(list, 6)
            val content = ContactItemContent(2, list, outgoingState)
            scope.Y(size, keyOf, typeOf, f2.a_2(-632812321, content, true))
        } else {
            if (response != null) {
                val vessels = response.vessels
                if (vessels != null) {
                    list = vessels
                }
            }
            val keys = ItemKeys(21)
            val size = list.size
            val keyOf = IndexedKeys(1, keys, list)
            val typeOf = IndexedContentTypes(list, 7)
            val content = ContactItemContent(3, list, incomingState)
            scope.Y(size, keyOf, typeOf, f2.a_2(-632812321, content, true))
        }
        return sa.f0_2.a
    }
}
