/*
 * Builds a Compose column holding up to four lines of removal text, each shown only when its count
 * is positive or, for the last, when the notice state holds a string. When invoked with a Composer
 * and a changed mask, it either skips the whole group or opens one layout node, configures it,
 * emits the visitor-record, other-contacts, organisation and notice lines in that fixed order, and
 * closes the node. Every optional line is wrapped in a start/end replace-group pair, so the group
 * structure stays balanced whichever lines appear. The counts are plain constructor values; only
 * notice is read as observable state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
package app.ui

import androidx.compose.runtime.MutableState as t0_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.compose
import app.compose.composeValue
import app.compose.setKeyHash
import app.compose.updateNode
import app.theme.ThemeColors

/**
 * Body text for removing contacts, composed per branch: visitor records,
 * other people, organisation members or live visitors, then an optional notice.
 *
 * Visitor records are permanently deleted; other people can be added again
 * by username.
 */
class ContactRemovalNotice(
    @JvmField val visitorRecords: Int,
    @JvmField val otherContacts: Int,
    @JvmField val orgContactCount: Int,
    @JvmField val liveVisitorCount: Int,
    @JvmField val implicitContactCount: Int,
    @JvmField val notice: t0_2<String?>,
) : (Any?, Any?) -> Any? {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        // When the low two bits of changedArg equal 2 and the composer reports skipping, the
        // earlier output is kept and nothing below runs, so neither the counts nor notice are read
        // on that pass.
        if (((changedArg as Int) and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The column stacks its lines top to bottom, aligned to the start edge. Its measure
            // policy, locals, key hash and modifier are all applied to the node before any child
            // Text is emitted.
            val columnPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
            val columnKey = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val modifier = Modifier
            val columnModifier = composer.materialize(modifier)
            val nodeFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            // On first composition a new layout node is created; on recomposition the existing
            // node is reused, and the updateNode calls below bring either one to the same state.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            updateNode(ComposeUiNode.SetMeasurePolicy, columnPolicy, composer)
            updateNode(ComposeUiNode.SetResolvedCompositionLocals, columnLocals, composer)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is written only when inserting or when the value read back
            // from the composer differs from columnKey, so an unchanged key is not rewritten on
            // every recomposition.
            if (composer.inserting || composer.rememberedValue() != columnKey) {
                setKeyHash(columnKey, composer, columnKey, setCompositeKeyHash)
            }
            updateNode(ComposeUiNode.SetModifier, columnModifier, composer)
            // Each optional line below sits in its own replace group.
            val records = visitorRecords
            // A count of zero or below skips the line. A branch that draws nothing still opens a
            // replace group with the shared key -211091723, so the endReplaceGroup after each
            // if/else always has a group to close.
            if (records > 0) {
                composer.startReplaceGroup(-181730724)
                composer.compose(3078) { Text("Website visitor records and their encrypted chat history are permanently deleted.", Modifier,
                    ThemeColors.current(composer).textSecondary, 13.sp) }
            } else {
                composer.startReplaceGroup(-211091723)
            }
            composer.endReplaceGroup()
            if (otherContacts > 0) {
                composer.startReplaceGroup(-181377386)
                val secondary = ThemeColors.current(composer).textSecondary
                val fontSize = 13.sp
                // The top gap is 8dp only when the visitor-record line was drawn above it. With
                // visitorRecords at 0, this line comes first and gets 0dp.
                composer.compose(3078) { Text("Other people are removed from your contacts. They aren't notified, and you can add them again by username.",
                    modifier.padding(top = (if (records > 0) 8f else 0f).dp),
                    secondary, fontSize) }
            } else {
                composer.startReplaceGroup(-211091723)
            }
            composer.endReplaceGroup()
            val orgCount = orgContactCount
            // The live-visitor and implicit counts are only looked at inside this branch, so they
            // are never shown when orgContactCount is 0.
            if (orgCount > 0) {
                composer.startReplaceGroup(-180922709)
                val liveCount = liveVisitorCount
                // With liveCount 3 and implicitCount 1, the body reads "3 live website visitors
                // will stay until the chat ends. 1 other implicit contact also stays." With
                // liveCount 0 and orgCount 2, it reads "2 of the selected are in your
                // organisation, so they stay in your contacts."
                val body = if (liveCount > 0) {
                    val plural = if (liveCount == 1) "" else "s"
                    val implicitCount = implicitContactCount
                    val implicit = if (implicitCount > 0) {
                        " $implicitCount other implicit contact${
                            if (implicitCount == 1) " also stays" else "s also stay"
                        }."
                    } else ""
                    "$liveCount live website visitor$plural will stay until the chat ends.$implicit"
                } else {
                    "$orgCount of the selected are in your organisation, so they stay in your contacts."
                }
                val secondary = ThemeColors.current(composer).textSecondary
                val fontSize = 12.sp
                // Unlike the first two lines, this one always has an 8dp top gap and uses 12sp
                // rather than 13sp.
                composer.compose(3120) { Text(body, modifier.padding(top = (8f).dp),
                    secondary, fontSize) }
            } else {
                composer.startReplaceGroup(-211091723)
            }
            composer.endReplaceGroup()
            // Reading the MutableState value during composition subscribes this lambda to it.
            // Setting notice to a string, or back to null, therefore recomposes the column and
            // shows or hides the warning line.
            val value = notice.value
            if (value == null) {
                composer.startReplaceGroup(-180137697)
            } else {
                // The null and non-null cases open groups with different keys, so switching
                // between them replaces the group's content instead of reusing it.
                composer.startReplaceGroup(-180137696)
                val warning = ThemeColors.current(composer).warning
                val fontSize = 12.sp
                composer.compose(3120) { Text(value, modifier.padding(top = (8f).dp),
                    warning, fontSize) }
            }
            composer.endReplaceGroup()
            // Closes the column node opened by startReusableNode. It comes after the last replace
            // group so that all four lines become children of the column.
            composer.endNode()
        }
        return Unit
    }
}
