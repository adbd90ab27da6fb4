package app.ui

import app.dispatch2.AppHub
import tt.push.app.R
import push.app.core.DispatchOffer

/**
 * kind 0 wraps the panel in contentBox; any other kind draws the header and the offer list.
 */
class OfferPanelLambda(private val kind: Int, private val offers: ArrayList<Any?>, private val isOffers: Boolean) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        if (kind == 0) {
            val composer = p2 as x1.o_2
            val i = p3 as Int
            // Bit 0x10 without 0x01 means nothing changed, so the composer may skip the whole
            // body.
            if ((i and 0x11) == 0x10 && composer.E()) {
                tt.push.app.R()
                return
            }
            // Reuses the same offers and isOffers in a kind 1 instance as the box content.
            contentBox(null, f2.f_2.b(1355750790, OfferPanelLambda(1, offers, isOffers), composer), composer, 48)
            return
        }
        val logger = p2 as x1.o_2
        val i2 = p3 as Int
        if ((i2 and 0x11) == 0x10 && logger.E()) {
            tt.push.app.R()
            return
        }
        if (isOffers) {
            // Each branch opens its own group with a distinct key so the two headers are not mixed
            // up when isOffers flips.
            logger.W(1501419767)
            LabelWithBadge("Ride offers", offers.size, null, logger, 6, 4)
            logger.q(false)
        } else {
            logger.W(1501422408)
            val currentOrg = AppHub.getOrg()
            // A null org or null dispatch mode is passed straight to dispatchModeOf.
            val vehicleDispatchMode = OrgHelper.dispatchModeOf(currentOrg?.dispatchMode).labelRes
            val formatted = d0.g_2.M(R.string.jobs_available, arrayOf<Any>(d0.g_2.L(vehicleDispatchMode, logger)), logger)
            LabelWithBadge(formatted, offers.size, null, logger, 0, 4)
            logger.q(false)
        }
        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(j2.n_2.a, 10f), logger)
        // An empty list shows a placeholder text pair instead of cards.
        if (offers.isEmpty()) {
            logger.W(-700155161)
            val label = if (isOffers) "No new ride offers" else "Nothing waiting"
            val description = if (isOffers) "Offers from your taxi channels will stay here until you take or pass them." else "New offers will appear here and alert you immediately."
            showLabelPair(af.y.D(), label, description, logger, 0)
            logger.q(false)
        } else {
            logger.W(-699660277)
            // Every entry must be a DispatchOffer or the cast throws.
            offers.forEachIndexed { index, next ->
                val offer = next as DispatchOffer
                // Spacing goes only between cards, not before the first one
                if (index > 0) {
                    logger.W(-1237757148)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(j2.n_2.a, 10f), logger)
                } else {
                    // The first card still opens and closes an empty group so group structure
                    // stays the same for every index.
                    logger.W(269272796)
                }
                logger.q(false)
                DispatchOfferCard(offer, logger, 0)
            }
            logger.q(false)
        }
    }
}
