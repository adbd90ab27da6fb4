@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import theme.AppTextStyles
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
) : gb.e_2 {

    /**
     * The extra argument is ignored; only variant and offer are kept.
     */
    constructor(offer: DispatchOffer, extra: Int, variant: Int) : this(variant, offer)

    /**
     * Variants 0, 1 and 4 draw a single text, 2 and 3 delegate to the offer header and body, and
     * any other value draws the status row.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = composerArg as x1.o_2
                // When the low two changed bits equal 2 and the composer allows skipping, nothing
                // is redrawn this pass.
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    tt.push.app.R()
                } else {
                    val currency = offer.pricing.currency
                    // A missing currency shows the word "Price" instead.
                    u1.d6_2.b(currency ?: "Price", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 131070)
                }
                return sa.f0_2.a
            }
            1 -> {
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    tt.push.app.R()
                } else {
                    val currency = offer.pricing.currency
                    // A missing currency falls back to USD in the label, e.g. "Quote (USD)".
                    u1.d6_2.b("Quote (${currency ?: "USD"})", null, 0L, 0L, null, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
                return sa.f0_2.a
            }
            2 -> {
                val composer = composerArg as x1.o_2
                // The incoming changed bits are not passed on; a fresh value from c0(1) is used.
                val changed = x1.d_2.c0(1)
                DispatchOfferViews.OfferHeader(offer, composer, changed)
            }
            3 -> {
                val composer = composerArg as x1.o_2
                val changed = x1.d_2.c0(1)
                DispatchOfferViews.OfferBody(offer, composer, changed)
            }
            4 -> {
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    tt.push.app.R()
                } else {
                    val currency = offer.pricing.currency
                    // This is the same label as variant 1, so the two must be edited together to
                    // stay alike.
                    u1.d6_2.b("Quote (${currency ?: "USD"})", null, 0L, 0L, null, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
                return sa.f0_2.a
            }
            else -> {
                // Row: status icon, then a weighted column with the title and a status line.
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    tt.push.app.R()
                } else {
                    // The row node is set up in a fixed order: create or reuse, then measure
                    // policy, locals, key hash and modifier.
                    val centerVertically = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
                    val rowKey = composer.P
                    val rowLocals = composer.m()
                    val modifier = j2.n_2.a
                    val rowModifier = j2.a_2.c(modifier, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    // While inserting, a new node is created from the factory; otherwise the
                    // existing node is reused.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = i3.i_2.e
                    x1.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setCompositeKeyHash = i3.i_2.f
                    // The key hash is written on insert or when the stored one differs from the
                    // current one.
                    if (composer.O || composer.N() != rowKey) {
                        o6.a_2.w(rowKey, composer, rowKey, setCompositeKeyHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    CommonViews.StatusIcon(af.d_2.B(), null, null, composer, 48, 4)
                    // A 10f spacer separates the icon from the text column.
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 10f), composer)
                    val weight = 1.0f
                    // The weight is the constant 1, so this check always passes.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight $weight; must be greater than zero")
                    }
                    // The weight is capped at Float.MAX_VALUE and fills the remaining row width.
                    val element = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnKey = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(element, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnKey) {
                        o6.a_2.w(columnKey, composer, columnKey, setCompositeKeyHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    u1.d6_2.b(d0.g_2.L(R.string.taxi_finding_driver, composer), null,
                        AppColors.uiExtendedColors(composer).textPrimary, 0L, w3.s_2.Q, null, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131034)
                    // A null candidate list is treated like one with no quoted candidate.
                    val candidates = offer.candidates
                    // Any single candidate with status "quoted" switches the line to the prompt
                    // about answering in Jobs.
                    val status = if (candidates != null &&
                        candidates.any { candidate: DispatchOfferCandidateView -> candidate.status == "quoted" }
                    ) {
                        "A driver sent a price \u00b7 open Jobs to answer"
                    } else {
                        "Your taxi channel has been alerted"
                    }
                    u1.d6_2.b(status, null, AppColors.uiExtendedColors(composer).textSecondary, 0L, null, null, 0L,
                        null, 0L, 0, false, 0, 0, AppTextStyles.hint, composer, 0, 0, 65530)
                    // The first call closes the column and the second closes the row, so removing
                    // either leaves a node open.
                    composer.q(true)
                    composer.q(true)
                }
                return sa.f0_2.a
            }
        }
        return sa.f0_2.a
    }
}
