/*
 * Draws the offers panel. Kind 0 only wraps, in contentBox, a kind 1 instance that shares the same
 * list and flag. Kind 1 draws a header with a count badge and a 10 dp spacer. It then shows either
 * an inbox placeholder when offers is empty, or one DispatchOfferCard per offer keyed by its id,
 * with 10 dp spacers between cards. isOffers picks the wording: fixed ride-offer texts when true,
 * otherwise a header built from the current org's dispatch mode label.
 */
package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.compose.composeValue
import app.dispatch2.AppHub
import tt.push.app.R
import push.app.core.DispatchOffer

class OfferPanelLambda(private val kind: Int, private val offers: ArrayList<Any?>, private val isOffers: Boolean) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        if (kind == 0) {
            val composer = p2 as Composer
            val i = p3 as Int
            if ((i and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            contentBox(null, OfferPanelLambda(1, offers, isOffers), composer, 48)
            return
        }
        // Every kind other than 0 lands here. The composer comes from p2, and p1 is never read.
        val logger = p2 as Composer
        val i2 = p3 as Int
        if ((i2 and 0x11) == 0x10 && logger.skipping) {
            logger.skipToGroupEnd()
            return
        }
        if (isOffers) {
            logger.startReplaceGroup(1501419767)
            logger.compose(0) { LabelWithBadge("Ride offers", offers.size, null) }
            logger.endReplaceGroup()
        } else {
            logger.startReplaceGroup(1501422408)
            // AppHub.org may be null, in which case the safe call passes null on to
            // OrgHelper.dispatchModeOf.
            val currentOrg = AppHub.org
            val vehicleDispatchMode = OrgHelper.dispatchModeOf(currentOrg?.dispatchMode).labelRes
            val formatted = logger.composeValue { stringResource(R.string.jobs_available, stringResource(vehicleDispatchMode)) }
            logger.compose(0) { LabelWithBadge(formatted, offers.size, null) }
            logger.endReplaceGroup()
        }
        logger.compose(0) { Spacer(Modifier.height(10.dp)) }
        if (offers.isEmpty()) {
            logger.startReplaceGroup(-700155161)
            val label = if (isOffers) "No new ride offers" else "Nothing waiting"
            val description = if (isOffers) "Offers from your taxi channels will stay here until you take or pass them." else "New offers will appear here and alert you immediately."
            logger.compose(0) { showLabelPair(Icons.Outlined.Inbox, label, description) }
            logger.endReplaceGroup()
        } else {
            logger.startReplaceGroup(-699660277)
            offers.forEachIndexed { index, next ->
                val offer = next as DispatchOffer
                // Spacing goes only between cards, not before the first one
                if (index > 0) {
                    logger.startReplaceGroup(-1237757148)
                    logger.compose(0) { Spacer(Modifier.height(10.dp)) }
                } else {
                    logger.startReplaceGroup(269272796)
                }
                logger.endReplaceGroup()
                // key(offer.id) ties each card's state to its offer rather than to its position,
                // so removing an earlier offer does not move state onto the next card.
                logger.compose(0) { key(offer.id) { DispatchOfferCard(offer) } }
            }
            logger.endReplaceGroup()
        }
    }
}
