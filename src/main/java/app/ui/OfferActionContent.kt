package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.compose.compose
import app.compose.composeValue
import push.app.core.DispatchOffer

/**
 * Composable content for a dispatch offer: kind 0 renders the pass/reject button label,
 * any other kind renders the offer item inside a [ButtonElement].
 */
class OfferActionContent(
    val kind: Int,
    val offer: DispatchOffer,
) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(receiver: Any, composer: Composer, intValue: Int) {
        // Nothing changed and the composer may skip: jump to the end of the group.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (kind) {
            0 -> composer.compose(0) { Text(
                if (offer.fare.mode.equals("negotiated")) {
                    // The safe call gives null when myFare is absent, and null.equals("countered")
                    // is false, so no exception is thrown.
                    if (offer.myFare?.state.equals("countered")) "Reject" else "Pass"
                } else {
                    "Pass"
                },
                color = composer.composeValue { AppTheme.colors.textSecondary },
            ) }
            else -> ButtonElement.render(
                null,
                composableLambdaInstance(-1371285803, true, OfferItemContent(5, offer)),
                composer,
                48,
                1,
            )
        }
    }
}
