/*
 * Draws a group picker in two stages selected by variant. Variant 0 wraps everything in a rounded
 * surface whose content is a remembered copy of this class with variant 1, and any other variant
 * lays out the picker itself. The inner stage emits a column holding a title built from
 * groupCount, a subtitle, a lazy list of groups wired to onGroupSelected, a divider and a row
 * wired to onCreateGroup. Both stages read the Composer from p1 and the change flags from p2, and
 * skip their whole body when those allow it. Nodes are opened with startReusableNode and closed
 * with end(true) in reverse order, so the two must stay paired.
 */
package app.ui

import app.push.events.DispatchActionHandler
import functions.Function0
import functions.SuspendFunction2
import functions.ValueCallback
import glyphs.Glyphs
import graphics.ShapeDefaults
import helpers.NodeHelpers
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.Boxes
import layout.ColumnPolicies
import layout.RowPolicies
import layout.Spacers
import maptiles.TextUnits
import material.Surfaces
import material.Texts
import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.ModifierMaterializer
import nodes.NodeSetters
import runtime.Composer
import runtime.ComposerCompanion
import runtime.ComposerHelpers
import shapes.Shapes
import text.TextWeight
import tt.push.app.R
import widgets.Widgets

class GroupPickerContent(
    val groupCount: Int,
    val groups: ArrayList<*>,
    val onGroupSelected: ValueCallback,
    val onCreateGroup: Function0,
    val variant: Int,
) : SuspendFunction2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Variant 0 builds the outer surface; any other value, not only 1, falls through to the
        // picker body below.
        if (this.variant == 0) {
            val composer = p1 as Composer
            // When the low two bits of p2 equal 2 and the composer reports it may skip, the
            // previous output is kept and nothing is emitted.
            if (((p2 as Int) and 3) == 2 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                Surfaces.surface(
                    null,
                    Shapes.rounded(16),
                    ThemeColors.current(composer).containerColor,
                    0L,
                    0.0f,
                    0.0f,
                    null,
                    ComposableLambdas.remember(
                        -1306521643,
                        GroupPickerContent(
                            this.groupCount,
                            this.groups,
                            this.onGroupSelected,
                            this.onCreateGroup,
                            1,
                        ),
                        composer,
                    ),
                    composer,
                    12582912,
                    121,
                )
            }
            return Unit
        }
        val composer = p1 as Composer
        if (((p2 as Int) and 3) == 2 && composer.skipping()) {
            composer.skipToGroupEnd()
            return Unit
        }
        // Every modifier chain below starts from this same empty instance.
        val modifier = EmptyModifier.instance
        val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
        // The value 12 is used twice: in the column's modifier chain and for the spacer between
        // the add icon and its label.
        val spacing = 12f
        val columnModifier = androidx.compose.foundation.layout.b_2.k(fullWidth, 0.0f, spacing, 1)
        val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap()
        val materializedColumn = ModifierMaterializer.materialize(columnModifier, composer)
        val nodeConstructor = NodeSetters.constructor
        // Emits the column's layout node and applies its measure policy, locals, key hash and modifier.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeConstructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = NodeSetters.setMeasurePolicy
        ComposerHelpers.applySetter(setMeasurePolicy, columnPolicy, composer)
        val setCompositionLocalMap = NodeSetters.setCompositionLocalMap
        ComposerHelpers.applySetter(setCompositionLocalMap, columnLocals, composer)
        val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
        // The key hash is written only on first insertion or when the stored value differs from
        // the current compoundKeyHash, so recompositions where they match skip the write.
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            NodeHelpers.updateCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
        }
        val setModifier = NodeSetters.setModifier
        ComposerHelpers.applySetter(setModifier, materializedColumn, composer)
        val count = this.groupCount
        // Examples: groupCount 1 gives "Add to group", 3 gives "Add 3 to group", and 0 also takes
        // the second form, "Add 0 to group".
        val title = if (count == 1) "Add to group" else "Add $count to group"
        val textColor = ThemeColors.current(composer).textColor
        val titleWeight = TextWeight.titleWeight
        val titleSize = TextUnits.sp(16)
        val horizontalPadding = 16f
        Texts.text(
            title,
            androidx.compose.foundation.layout.b_2.k(modifier, horizontalPadding, 0.0f, 2),
            textColor,
            titleSize,
            titleWeight,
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
            199728,
            0,
            131024,
        )
        val secondaryTextColor = ThemeColors.current(composer).secondaryTextColor
        val subtitleSize = TextUnits.sp(12)
        Texts.text(
            "Your personal groups",
            androidx.compose.foundation.layout.b_2.j(modifier, horizontalPadding, 2),
            secondaryTextColor,
            subtitleSize,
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
            3126,
            0,
            131056,
        )
        val listModifier = androidx.compose.foundation.layout.c_2.h(modifier, 0.0f, 360f, 1)
        val groups = this.groups
        // The list content is rebuilt only when groups or onGroupSelected changed or the slot is
        // still empty on first composition. Otherwise the remembered DispatchActionHandler is
        // reused, so the lazy column receives the same callback object.
        val groupsChanged = composer.changedInstance(groups)
        val onGroupSelected = this.onGroupSelected
        val listChanged = groupsChanged or composer.changed(onGroupSelected)
        // Remembered values are read by slot position, so the reads in this body must keep the
        // same order on every composition.
        var listContent = composer.rememberedValue()
        val empty = ComposerCompanion.empty
        if (listChanged || listContent === empty) {
            listContent = DispatchActionHandler(15, groups, onGroupSelected)
            composer.updateRememberedValue(listContent)
        }
        Widgets.lazyColumn(listModifier, null, null, null, null, null, false, listContent as ValueCallback, composer, 6, 254)
        // The box has no children; it is drawn with the divider colour on a rectangle and sits
        // between the list and the create row.
        Boxes.box(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 1f),
                ThemeColors.current(composer).dividerColor,
                ShapeDefaults.rectangle,
            ),
            composer,
            0,
        )
        val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
        val onCreateGroup = this.onCreateGroup
        val createChanged = composer.changed(onCreateGroup)
        var onCreateClick = composer.rememberedValue()
        // Same reuse rule as the list content: a new ActionInvoker wrapping onCreateGroup is
        // stored only when that callback changed or the slot is empty.
        if (createChanged || onCreateClick === empty) {
            onCreateClick = ActionInvoker(onCreateGroup, 6)
            composer.updateRememberedValue(onCreateClick)
        }
        val rowModifier =
            androidx.compose.foundation.layout.b_2.j(
                androidx.compose.foundation.a_2.f(rowWidth, false, null, onCreateClick as Function0, 7),
                horizontalPadding,
                14,
            )
        val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, Alignments.centerVertically, composer, 48)
        val rowKeyHash = composer.compoundKeyHash
        val rowLocals = composer.currentCompositionLocalMap()
        val materializedRow = ModifierMaterializer.materialize(rowModifier, composer)
        // The row is a second reusable node nested inside the column. It must be opened after the
        // column's setters so that its icon, spacer and label become its children.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeConstructor)
        } else {
            composer.useNode()
        }
        ComposerHelpers.applySetter(setMeasurePolicy, rowPolicy, composer)
        ComposerHelpers.applySetter(setCompositionLocalMap, rowLocals, composer)
        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            NodeHelpers.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
        }
        ComposerHelpers.applySetter(setModifier, materializedRow, composer)
        Components.icon(Glyphs.addGlyph(), null, androidx.compose.foundation.layout.c_2.l(modifier, 20f), composer, 432, 0)
        Spacers.spacer(androidx.compose.foundation.layout.c_2.p(modifier, spacing), composer)
        Texts.text(
            Widgets.stringResource(R.string.list_new_group, composer),
            null,
            ThemeColors.current(composer).textColor,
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
        // The first end closes the row and the second closes the column; dropping or reordering
        // either leaves the composer's node stack unbalanced.
        composer.end(true)
        composer.end(true)
        return Unit
    }
}
