package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.compose.compose
import push.app.core.DispatchOffer

/** The two sections of a dispatch offer that DispatchOfferContent's kinds 2 and 3 draw, for its lowered calls. */
object DispatchOfferViews {
    /** The offer's title line: ride or job, and its state. */
    fun OfferHeader(offer: DispatchOffer, composer: Composer, changed: Int) = composer.compose(changed) {
        Text(if (offer.taxiRide) "Ride · ${statusText(offer.status)}" else "Job · ${statusText(offer.status)}", color = AppColors.current.textPrimary)
    }

    /** Each driver's answer to the offer ([PostedOfferRow]'s lines). */
    fun OfferBody(offer: DispatchOffer, composer: Composer, changed: Int) = composer.compose(changed) {
        PostedOfferRow(offer)
    }
}

/** Small shared views the lowered offer rows call with an explicit composer. */
object CommonViews {
    /** A 20 dp status icon in [tint] (the accent colour when null). */
    fun StatusIcon(icon: ImageVector, modifier: Modifier?, tint: Color?, composer: Composer, changed: Int, default: Int) = composer.compose(changed) {
        Icon(icon, null, (modifier ?: Modifier).size(20.dp), tint ?: AppColors.current.accent)
    }
}
