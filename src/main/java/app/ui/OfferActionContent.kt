package app.ui

import composables.ComposableLambdas
import runtime.Composer
import push.app.core.DispatchOffer
import widgets.Text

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
            0 -> Text.render(
                if (offer.pricing.mode.equals("negotiated")) {
                    // The safe call gives null when myFare is absent, and null.equals("countered")
                    // is false, so no exception is thrown.
                    if (offer.myFare?.state.equals("countered")) "Reject" else "Pass"
                } else {
                    "Pass"
                },
                null,
                AppTheme.colors(composer).mutedText,
                0L,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                0,
                0,
                131066,
            )
            else -> ButtonElement.render(
                null,
                ComposableLambdas.wrap(-1371285803, OfferItemContent(5, offer), composer),
                composer,
                48,
                1,
            )
        }
    }
}
