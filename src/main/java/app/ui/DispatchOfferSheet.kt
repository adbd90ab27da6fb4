/*
 * Supplies small composable bodies for a dispatch offer from one function class, whose variant
 * field selects what invoke emits. Variants 0, 1 and 4 draw a single Text from the fare currency,
 * and variants 2 and 3 hand the offer to DispatchOfferViews. Any other value builds a row node
 * that holds an icon, a spacer and a nested weighted column node. The branches that emit directly
 * skip themselves when the changed mask and composer allow it. The nested layout needs its two
 * nodes opened and closed in matching order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.compose.composeValue
import app.compose.setKeyHash
import app.compose.updateNode
import androidx.compose.ui.res.stringResource
import tt.push.app.R
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferCandidateView

/**
 * Composable pieces of a dispatch offer, picked by [variant]: the price label,
 * the quote header, two offer sections and the "finding a driver" status row.
 */
class DispatchOfferContent(
    @JvmField val variant: Int,
    @JvmField val offer: DispatchOffer,
) : (Any?, Any?) -> Any? {

    /**
     * Forwards offer and variant to the primary constructor, which takes them in the reverse
     * order.
     */
    constructor(offer: DispatchOffer, extra: Int, variant: Int) : this(variant, offer)

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Variants 0, 1 and 4, and any value outside 0 to 4, check the skip flag themselves and
        // return from inside their branch. Only variants 2 and 3 fall through to the final return.
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val currency = offer.fare.currency
                    // A null currency shows "Price"; otherwise the currency string itself is the
                    // label.
                    composer.compose(0) { Text(currency ?: "Price") }
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as Composer
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val currency = offer.fare.currency
                    // A null currency falls back to USD, so "EUR" gives "Quote (EUR)" and null
                    // gives "Quote (USD)".
                    composer.compose(0) { Text("Quote (${currency ?: "USD"})") }
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as Composer
                // The incoming changedArg is not consulted here. updateChangedFlags(1) is passed
                // as the changed mask, so any skip decision is left to OfferHeader.
                val changed = updateChangedFlags(1)
                DispatchOfferViews.OfferHeader(offer, composer, changed)
            }
            3 -> {
                val composer = composerArg as Composer
                val changed = updateChangedFlags(1)
                // Same pattern as variant 2, but the offer is handed to OfferBody.
                DispatchOfferViews.OfferBody(offer, composer, changed)
            }
            4 -> {
                val composer = composerArg as Composer
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val currency = offer.fare.currency
                    // Variant 4 emits exactly the same quote header as variant 1.
                    composer.compose(0) { Text("Quote (${currency ?: "USD"})") }
                }
                return Unit
            }
            else -> {
                // Row: status icon, then a weighted column with the title and a status line.
                val composer = composerArg as Composer
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val centerVertically = Alignment.CenterVertically
                    // The outer row lays its children out from the start edge and centres them
                    // vertically, so the icon lines up with the middle of the two-line text
                    // column.
                    val rowPolicy = composer.composeValue { rowMeasurePolicy(Arrangement.Start, centerVertically) }
                    val rowKey = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val modifier = Modifier
                    val rowModifier = composer.materialize(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    updateNode(setMeasurePolicy, rowPolicy, composer)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updateNode(setLocals, rowLocals, composer)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The row's key hash is written only on insertion or when the value read back
                    // from the composer differs. The column below repeats this check with its own
                    // key.
                    if (composer.inserting || composer.rememberedValue() != rowKey) {
                        setKeyHash(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    updateNode(setModifier, rowModifier, composer)
                    // The icon and a fixed 10dp spacer come first, and the weighted column then
                    // takes the remaining row width.
                    CommonViews.StatusIcon(Icons.Filled.LocalTaxi, null, null, composer, 48, 4)
                    composer.compose(0) { Spacer(modifier.width(10f.dp)) }
                    val weight = 1.0f
                    // The weight is the constant 1.0f, so this range check never throws and the
                    // clamp below leaves the value unchanged.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight $weight; must be greater than zero")
                    }
                    // The true flag makes the column fill its whole weighted share of the row,
                    // instead of shrinking to the width of its text.
                    val element = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    // The inner column reuses the row's node factory and setter objects. Its
                    // modifier is only the weight element, with no padding.
                    val columnPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
                    val columnKey = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnModifier = composer.materialize(element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    updateNode(setMeasurePolicy, columnPolicy, composer)
                    updateNode(setLocals, columnLocals, composer)
                    if (composer.inserting || composer.rememberedValue() != columnKey) {
                        setKeyHash(columnKey, composer, columnKey, setCompositeKeyHash)
                    }
                    updateNode(setModifier, columnModifier, composer)
                    composer.compose(0) { Text(stringResource(R.string.taxi_finding_driver),
                        color = AppColors.current.textPrimary, fontWeight = FontWeight.SemiBold) }
                    val candidates = offer.candidates
                    // A single candidate whose fareState is "quoted" is enough to switch the
                    // status line, however many others are in the list. Null candidates, or an
                    // empty list, give the "alerted" line.
                    val status = if (candidates != null &&
                        candidates.any { candidate: DispatchOfferCandidateView -> candidate.fareState == "quoted" }
                    ) {
                        "A driver sent a price \u00b7 open Jobs to answer"
                    } else {
                        "Your taxi channel has been alerted"
                    }
                    composer.compose(0) { Text(status, color = AppColors.current.textSecondary,
                        style = AppTypography.caption) }
                    // The first endNode closes the inner column and the second closes the row, in
                    // reverse order of the two startReusableNode calls.
                    composer.endNode()
                    composer.endNode()
                }
                return Unit
            }
        }
        return Unit
    }
}
