/*
 * Supplies the composable body for one of several layouts, chosen by caseIndex. Every case except
 * 8 draws a single button that gets content as its first argument and a remembered palette lambda
 * as its body. Case 8 instead emits a column holding one option row per status option, each wired
 * to content through a remembered OptionClick. The column ends with the hub's status note when
 * that note is not blank. palette supplies colours to the button bodies, the option rows and the
 * note.
 */
package app.ui

import composable.ComposableLambdas
import app.dispatch2.AppHub
import layouts.Arrangement
import layouts.ColumnLayout
import layouts.Spacers
import material.ButtonComposables
import material.TextComposables
import node.NodeFactories
import runtime.Composer
import runtime.ComposerCompanion
import runtime.Updaters
import sheets.PaletteIconContent
import strings.StringUtils
import support.ComposeHelpers
import theme.Dimensions
import app.theme.ThemeColors
import ui.Alignment
import ui.ComposedModifier
import ui.ModifierCompanion

class DispatchScreenContent(
    @JvmField val content: () -> Unit,
    @JvmField val palette: ThemeColors,
    @JvmField val caseIndex: Int,
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * Receives the composer and the change flags. When the flags' low two bits are 2 and the
     * composer reports that it may skip, nothing is drawn and the group is skipped to its end, so
     * what was composed before stays in place.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        if (((changedArg as Int) and 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd()
            return kotlin.Unit
        }
        when (caseIndex) {
            0 -> {
                // The button cases differ only in their remember key and body lambda, and content
                // is passed straight through as the button's first argument.
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-329789675, PaletteButtonContent(palette, 5), composer), composer, 805306368, 510)
            }
            1 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(913317369, PaletteButtonContent(palette, 7), composer), composer, 805306368, 510)
            }
            2 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-1699916884, PaletteButtonContent(palette, 6), composer), composer, 805306368, 510)
            }
            3 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(27228078, PaletteButtonContent(palette, 4), composer), composer, 805306368, 510)
            }
            4 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-760339966, PaletteButtonContent(palette, 11), composer), composer, 805306368, 510)
            }
            5 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(966804996, PaletteButtonContent(palette, 10), composer), composer, 805306368, 510)
            }
            6 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-1978616333, PaletteButtonContent(palette, 12), composer), composer, 805306368, 510)
            }
            7 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(151309176, PaletteLabelContent(palette, 1), composer), composer, 805306368, 510)
            }
            8 -> {
                // Children are stacked from the top and centred horizontally.
                val measurePolicy = ColumnLayout.columnMeasurePolicy(Arrangement.top, Alignment.centerHorizontally, composer, 0)
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap()
                val modifierCompanion = ModifierCompanion.instance
                val modifier = ComposedModifier.materialize(modifierCompanion, composer)
                val factory = NodeFactories.nodeConstructor
                // Emits the column node and applies its measure policy, locals, key hash and modifier.
                composer.startReusableNode()
                // On a fresh composition the factory creates the node, and on recomposition the
                // node already in this slot is reused.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updaters.set(NodeFactories.setMeasurePolicy, measurePolicy, composer)
                Updaters.set(NodeFactories.setResolvedCompositionLocals, localMap, composer)
                val setKeyHash = NodeFactories.setCompositeKeyHash
                // The key hash is written only on first insertion or when it differs from the
                // remembered one, so a recomposition with no change skips the update.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeHelpers.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                Updaters.set(NodeFactories.setModifier, modifier, composer)
                // Wraps the variable-length option loop in its own replace group, which the
                // end(false) after the loop closes.
                composer.startReplaceGroup(-1603215117)
                // Adds one row per entry of Dialogs.statusOptions, each 56 high. An empty list
                // renders no rows, but the column and the note still appear.
                for (option in Dialogs.statusOptions) {
                    val title = DispatchWidgets.statusTitle(option)
                    val subtitle = DispatchWidgets.statusSubtitle(option)
                    val rowHeight = 56f
                    val leading = ComposableLambdas.remember(1333505235, TextContent(option, 13), composer)
                    val onClick = content
                    val trailing = ComposableLambdas.remember(-1159326191, OptionContent(option, onClick, palette, 19), composer)
                    // A new OptionClick is remembered only when the option or the click handler
                    // changed or nothing is stored yet. Otherwise the stored one is reused, so the
                    // row keeps the same handler object across recompositions.
                    val changed = composer.changed(option) or composer.changed(onClick)
                    var select = composer.rememberedValue()
                    if (changed || select === ComposerCompanion.empty) {
                        select = OptionClick(option, onClick, 2)
                        composer.updateRememberedValue(select)
                    }
                    @Suppress("UNCHECKED_CAST")
                    DispatchWidgets.optionRow(title, null, subtitle, null, leading, null, trailing, rowHeight, select as () -> Unit, composer, 14180352, 42)
                }
                composer.end(false)
                // A blank note counts as none, so null, "" and "   " all leave note null and take
                // the empty branch below.
                var note: String? = AppHub.statusNote.value
                if (note == null || StringUtils.isBlank(note)) {
                    note = null
                }
                // The two branches use different group keys, so showing or hiding the note
                // replaces its group instead of reusing the other branch's slots.
                if (note == null) {
                    composer.startReplaceGroup(1841154777)
                } else {
                    composer.startReplaceGroup(1841154778)
                    Spacers.spacer(androidx.compose.foundation.layout.c_2.f(modifierCompanion, 6f), composer)
                    // Wraps the note in curly quotes, so Back at 5 becomes “Back at 5”, drawn in
                    // the caption style in the palette's secondary text colour.
                    val quote = "\u201c" + note + "\u201d"
                    val color = palette.secondaryText
                    val style = AppStyles.typography.caption
                    TextComposables.text(quote, androidx.compose.foundation.layout.b_2.k(modifierCompanion, Dimensions.screenPadding, 0.0f, 2), color, 0L, null,
                        null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65528)
                }
                // Closes the note group. end(true) then closes the column node begun by
                // startReusableNode, so every group inside it must already be closed.
                composer.end(false)
                composer.end(true)
            }
            9 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(507677401, PaletteLabelContent(palette, 6), composer), composer, 805306368, 510)
            }
            10 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-1806460046, PaletteLabelContent(palette, 8), composer), composer, 805306368, 510)
            }
            11 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(-868836809, PaletteLabelContent(palette, 12), composer), composer, 805306368, 510)
            }
            12 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(472802255, PaletteLabelContent(palette, 11), composer), composer, 805306368, 510)
            }
            13 -> {
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(10494846, PaletteIconContent(palette, 2), composer), composer, 805306368, 510)
            }
            else -> {
                // Any caseIndex not listed, including negative values and values above 13, draws
                // this button.
                ButtonComposables.button(content, null, false, null, null, null, ComposableLambdas.remember(836136277, PaletteLabelContent(palette, 29), composer), composer, 805306368, 510)
            }
        }
        return kotlin.Unit
    }
}
