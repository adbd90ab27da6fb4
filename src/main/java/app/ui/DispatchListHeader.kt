/*
 * Builds a rides header from the two ride lists' sizes, a dispatch count and a title, with the
 * count and title both switched by showPast, and hands them to RideCountsHeader.
 */
package app.ui

import push.app.core.DispatchOffer

class DispatchListHeader(
    val activeRides: java.util.ArrayList<Any?>,
    val completedRides: java.util.ArrayList<Any?>,
    val showPast: Boolean,
    val pastOffers: List<Any?>,
    val openOffers: List<Any?>
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(scope: Any?, composer: Any?, sizeFlags: Any?) {
        val composer = composer as x1.o_2
        val sizeFlags = sizeFlags as Int
        if ((sizeFlags and 0x11) != 0x10 || !composer.E()) {
            val active = activeRides.size
            val completed = completedRides.size
            val dispatchCount = if (showPast) {
                pastOffers.size
            } else {
                // Only offers whose status equals "offered" count, and a null status does not;
                // e.g. three open offers with one offered give 1, while past mode counts every
                // past offer.
                openOffers.count { offer ->
                    val offerStatus = (offer as DispatchOffer).status()
                    "offered".equals(offerStatus)
                }
            }
            val primary = if (showPast) "Past rides" else "Open posts"
            RideCountsHeader(active, completed, dispatchCount, primary, composer, 0)
        } else {
            composer.R()
        }
    }
}
