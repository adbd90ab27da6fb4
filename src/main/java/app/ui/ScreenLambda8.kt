// LayoutWeightElement is internal to foundation-layout.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import functions.Function0
import functions.SuspendFunction2
import helpers.NodeHelpers
import layout.Arrangements
import layout.RowPolicies
import layout.Spacers
import maptiles.TextUnits
import material.ButtonComposables
import material.IconViews
import material.Texts
import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.ModifierMaterializer
import nodes.NodeSetters
import runtime.Composer
import runtime.ComposerHelpers
import vectors.Vectors
import widgets.Widgets

/**
 * Maps screenId to one composable body that receives onAction. Cases 0 to 28 each pick a screen,
 * card, button or row, and any other id, negative ones included, falls to Dialogs.Content.
 * screenId and onAction are vals, so they never change after construction, and the same instance
 * can be invoked on every recomposition.
 */
class ScreenLambda8(val onAction: Function0, val screenId: Int) : SuspendFunction2 {
    /**
     * This constructor drops its middle argument and passes onAction and screenId to the primary
     * one.
     */
    constructor(onAction: Function0, unusedFlag: Int, screenId: Int) : this(onAction, screenId)

    /**
     * p1 must be a Composer in every case, or the cast throws ClassCastException. p2 is read only
     * by the cases that draw their own content (9, 10, 12, 14, 15 and 28) and must be an Int
     * there.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // No state crosses cases; each branch casts p1 itself and builds only its own output.
        when (this.screenId) {
            0 -> {
                val composer = p1 as Composer
                // Delegating cases ignore p2 and pass flags from updateChangedFlags with a fixed
                // argument: 7 here and in most such cases, 1 in others, and 55 only in case 7.
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionCard(onAction, composer, changed)
            }

            1 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                MembersScreen(onAction, composer, changed)
            }

            2 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionBanner(onAction, composer, changed)
            }

            3 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionNotice(onAction, composer, changed)
            }

            4 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionPanel(onAction, composer, changed)
            }

            5 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                // Cases 5 and 6 render the same ContactScreen with the same flags, so either id
                // gives identical output.
                ContactScreen(onAction, composer, changed)
            }

            6 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                ContactScreen(onAction, composer, changed)
            }

            7 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(55)
                ScanCodeSection(onAction, composer, changed)
            }

            8 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                Components.ActionSheet(onAction, composer, changed)
            }

            9 -> {
                val composer = p1 as Composer
                // Self-drawing cases skip when the low two bits of p2 equal 2 and the composer
                // reports it may skip, keeping the earlier output.
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // onAction is passed into the row's modifier chain. The row holds, in order, a
                    // leading icon, a spacer, the weighted label and a trailing icon.
                    val modifier = EmptyModifier.instance
                    val rowModifier =
                        androidx.compose.foundation.layout.b_2.i(
                            androidx.compose.foundation.a_2.f(modifier, false, null, onAction, 7),
                            14f,
                        )
                    val verticalAlignment = Alignments.centerVertically
                    // Children are placed from the start and centred vertically, so icons of
                    // different heights line up with the middle of the label.
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, verticalAlignment, composer, 48)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materializedModifier = ModifierMaterializer.materialize(rowModifier, composer)
                    val nodeConstructor = NodeSetters.constructor
                    // Emits the row's layout node and applies its measure policy, locals, key hash and modifier.
                    composer.startReusableNode()
                    // The existing node is reused on recomposition and a new one is created only
                    // while inserting, so the row keeps its identity between passes.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    ComposerHelpers.applySetter(NodeSetters.setMeasurePolicy, rowPolicy, composer)
                    ComposerHelpers.applySetter(NodeSetters.setCompositionLocalMap, localMap, composer)
                    val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
                    // The key hash is rewritten only on first insertion or when the stored value
                    // differs from the current one.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        NodeHelpers.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    ComposerHelpers.applySetter(NodeSetters.setModifier, materializedModifier, composer)
                    // The leading icon comes from Widgets.leadingIcon, while the trailing one
                    // comes from Vectors.trailingIcon through IconViews, so each end is changed in
                    // its own place.
                    Components.icon(Widgets.leadingIcon(), null, null, composer, 48, 4)
                    Spacers.spacer(androidx.compose.foundation.layout.c_2.p(modifier, 10f), composer)
                    val textColor = ThemeColors.current(composer).textColor
                    val weight = 1.0f
                    // The weight is fixed at 1, so this check passes and the clamp below keeps 1.
                    // A weight of 0 or below, or NaN, would throw here.
                    if (!(weight > 0.0f)) {
                        throw IllegalArgumentException("invalid weight $weight; must be greater than zero")
                    }
                    // LayoutWeightElement with fill set to true gives the label the row's
                    // remaining width after both icons and the spacer.
                    Texts.text(
                        "Choose a primary channel to broadcast",
                        LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true),
                        textColor,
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
                        6,
                        0,
                        131064,
                    )
                    // The trailing icon takes secondaryTextColor while the label takes textColor;
                    // both are read from ThemeColors at this point in composition.
                    IconViews.icon(
                        Vectors.trailingIcon(),
                        null,
                        null,
                        ThemeColors.current(composer).secondaryTextColor,
                        composer,
                        48,
                        4,
                    )
                    // Closes the row node opened above. It runs only on the non-skipped path,
                    // matching startReusableNode.
                    composer.end(true)
                }
            }

            10 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Cases 10, 12, 14 and 15 differ only in the control and its shared content:
                    // an icon button for 10, and buttons with the primary, secondary and tertiary
                    // labels for 12, 14 and 15.
                    ButtonComposables.iconButton(
                        onAction,
                        null,
                        false,
                        null,
                        SharedComposables.iconButtonContent,
                        composer,
                        196608,
                        30,
                    )
                }
            }

            11 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionRow(onAction, composer, changed)
            }

            12 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    ButtonComposables.button(
                        onAction,
                        null,
                        false,
                        null,
                        null,
                        null,
                        SharedComposables.primaryButtonLabel,
                        composer,
                        805306368,
                        510,
                    )
                }
            }

            13 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Components.ActionTile(onAction, composer, changed)
            }

            14 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    ButtonComposables.button(
                        onAction,
                        null,
                        false,
                        null,
                        null,
                        null,
                        SharedComposables.secondaryButtonLabel,
                        composer,
                        805306368,
                        510,
                    )
                }
            }

            15 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The flags 805306368 and 510 are the same in all four plain button calls
                    // (cases 12, 14, 15 and 28).
                    ButtonComposables.button(
                        onAction,
                        null,
                        false,
                        null,
                        null,
                        null,
                        SharedComposables.tertiaryButtonLabel,
                        composer,
                        805306368,
                        510,
                    )
                }
            }

            16 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                // Cases 16 to 27 delegate like the early cases. 17 and 18 both open ActionDialog,
                // and 20 and 21 both show IncomingCallBanner.Content, each pair with flags from
                // updateChangedFlags(1).
                HttpExchange.Content(onAction, composer, changed)
            }

            17 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                DialogScreens.ActionDialog(onAction, composer, changed)
            }

            18 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                DialogScreens.ActionDialog(onAction, composer, changed)
            }

            19 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                IncomingCallUi.CallControls(onAction, composer, changed)
            }

            20 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                IncomingCallBanner.Content(onAction, composer, changed)
            }

            21 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                IncomingCallBanner.Content(onAction, composer, changed)
            }

            22 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                // Cases 22 and 23 are the only ones routed to PhoneScreensKt.
                PhoneScreensKt.PhoneActionScreen(onAction, composer, changed)
            }

            23 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                PhoneScreensKt.PhoneActionCard(onAction, composer, changed)
            }

            24 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                DialogScreens.ActionPrompt(onAction, composer, changed)
            }

            25 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                DialogScreens.ActionScreen(onAction, composer, changed)
            }

            26 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(1)
                DialogScreens.ActionFooter(onAction, composer, changed)
            }

            27 -> {
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                EsimPurchaseScreen.Content(onAction, composer, changed)
            }

            28 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Case 28 emits a 13 sp note in the secondary colour, a spacer and a button
                    // straight into the caller's layout, without opening a node of its own.
                    Texts.text(
                        "Aviation, Maritime and Weather show what is around the places you add. Nothing uses this phone's location.",
                        null,
                        ThemeColors.current(composer).secondaryTextColor,
                        TextUnits.sp(13),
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
                        3072,
                        0,
                        131058,
                    )
                    Spacers.spacer(androidx.compose.foundation.layout.c_2.f(EmptyModifier.instance, 8f), composer)
                    // This button is the only control in case 28 that receives onAction.
                    ButtonComposables.button(
                        onAction,
                        null,
                        false,
                        null,
                        null,
                        null,
                        SharedComposables.locationNoteButtonLabel,
                        composer,
                        805306368,
                        510,
                    )
                }
            }

            else -> {
                // Any screenId outside 0 to 28 lands here, so an unexpected id shows
                // Dialogs.Content rather than failing.
                val composer = p1 as Composer
                val changed = ComposerHelpers.updateChangedFlags(7)
                Dialogs.Content(onAction, composer, changed)
            }
        }
        // Every case returns Unit, skipped ones included; the output is emitted through the
        // composer, not returned.
        return Unit
    }
}
