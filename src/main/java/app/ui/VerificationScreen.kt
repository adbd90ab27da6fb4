/*
 * Builds the content of a composable with two modes, picked by the constructor used. Mode 0 emits
 * a scrolling column that explains how to compare safety numbers and shows this device's key. It
 * also shows the contact's key, or a button row to choose among several keys, the number groups in
 * a rounded box, and the verified status. Missing or malformed inputs get a single message
 * instead. Mode 1 only unpacks stored callbacks and forwards them to Forms.FormScreen. Both modes
 * share the same untyped fields, which invoke casts back according to mode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import app.push.events.SafetyNumber
import app.theme.ThemeColors as ColorTokens
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.compose
import app.compose.composeValue
import app.compose.setKeyHash
import app.compose.updateNode
import screens.Forms
import push.app.core.DeviceKey
import push.app.core.PublicUser

/**
 * Content lambda shared by two screens: mode 0 draws the device verification column,
 * mode 1 forwards its callbacks to [Forms.FormScreen].
 */
class VerificationScreen : Function2<Any?, Any?, Any?> {
    /**
     * Set once by each constructor and read by invoke, both to choose the branch and to decide how
     * the shared fields below are cast.
     */
    @JvmField val mode: Int
    /**
     * These fields are typed Any? because the second constructor stores a string and callbacks in
     * them. Their names describe only what mode 0 keeps there.
     */
    @JvmField val user: Any?
    @JvmField val colors: Any?
    @JvmField val peer: Any?
    @JvmField val deviceKey: Any?
    @JvmField val peerKeys: Any?
    @JvmField val identity: Any?
    @JvmField val peerKey: Any?
    @JvmField val verified: Boolean
    @JvmField val state: Any?

    constructor(
        user: PublicUser,
        colors: ColorTokens,
        peer: PublicUser?,
        deviceKey: DeviceKey?,
        peerKeys: List<*>,
        identity: SafetyNumber?,
        peerKey: DeviceKey?,
        verified: Boolean,
        state: MutableState<*>,
    ) {
        // Mode 0 keeps every argument under its own name; invoke casts each one back to the type
        // declared here.
        mode = 0
        this.user = user
        this.colors = colors
        this.peer = peer
        this.deviceKey = deviceKey
        this.peerKeys = peerKeys
        this.identity = identity
        this.peerKey = peerKey
        this.verified = verified
        this.state = state
    }

    constructor(
        checked: Boolean,
        title: String,
        onTitleChange: Function1<*, *>,
        onClose: Function0<*>,
        onFirstChange: Function1<*, *>,
        onSecondChange: Function1<*, *>,
        onConfirm: Function0<*>,
        onReset: Function0<*>,
        onCancel: Function0<*>,
        flags: Int,
    ) {
        // Mode 1 reuses the fields under other meanings. Checked goes into verified, title into
        // user, onTitleChange into peer and onClose into colors. OnFirstChange goes into
        // deviceKey, onSecondChange into peerKey, onConfirm into peerKeys, onReset into identity
        // and onCancel into state. The else branch of invoke must read them back under the same
        // mapping, or its casts throw.
        mode = 1
        this.verified = checked
        this.user = title
        this.peer = onTitleChange
        this.colors = onClose
        this.deviceKey = onFirstChange
        this.peerKey = onSecondChange
        this.peerKeys = onConfirm
        this.identity = onReset
        this.state = onCancel
    }

    /**
     * In both modes changedValue must be an Int. In mode 0 its low two bits decide whether the
     * whole body may be skipped.
     */
    override fun invoke(composerValue: Any?, changedValue: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                val start = Alignment.Start
                // Skipping needs the low two bits to equal 2 and the composer to report skipping.
                // For example, changed = 2 may skip, while changed = 3 or 1 always redraws.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val user = this.user as PublicUser
                    val colors = this.colors as ColorTokens
                    val peer = this.peer as PublicUser?
                    val deviceKey = this.deviceKey as DeviceKey?
                    val peerKeys = this.peerKeys as List<*>
                    val identity = this.identity as SafetyNumber?
                    val peerKey = this.peerKey as DeviceKey?
                    val state = this.state as MutableState<*>

                    // vertically scrolling column
                    val scrollState = composer.composeValue { rememberScrollState() }
                    // The bare Modifier serves as the base for every child modifier below, so no
                    // child inherits the column's vertical scroll.
                    val modifier = Modifier
                    val scrolled = modifier.verticalScroll(scrollState)
                    // Children stack from the top and align to the start edge, because start is
                    // Alignment.Start.
                    val columnPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.Top, start) }
                    val hash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(scrolled)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Opens the column's layout node. A node is created only while inserting;
                    // otherwise the existing one is used. The final endNode of this branch closes
                    // it, after all children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setPolicy = ComposeUiNode.SetMeasurePolicy
                    updateNode(setPolicy, columnPolicy, composer)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    updateNode(setLocals, locals, composer)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on first insertion or when the remembered value
                    // differs from compoundKeyHash, so an unchanged hash causes no update.
                    if (composer.inserting || composer.rememberedValue() != hash) {
                        setKeyHash(hash, composer, hash, setHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    updateNode(setModifier, materialized, composer)

                    // A blank display name, including one made only of spaces, makes the sentence
                    // use username instead.
                    val displayName = user.displayName
                    val instruction = "Compare all six groups with " +
                        (if (displayName.isBlank()) user.username else displayName) +
                        " in person or through a separately trusted call."
                    val bodyColor = colors.bodyText
                    val typography = AppTypography
                    composer.compose(0) { Text(instruction, color = bodyColor, style = typography.bodyMedium) }
                    val gap = 12f
                    composer.compose(0) { Spacer(modifier.height((gap).dp)) }
                    // There are four outcomes, each in its own replace group with a distinct key:
                    // no peer or own key, a peer with no keys, a full view when identity and
                    // peerKey exist, or a malformed message otherwise.
                    if (peer != null && deviceKey != null) {
                        if (peerKeys.isEmpty()) {
                            composer.startReplaceGroup(-277622086)
                            composer.compose(0) { Text("This contact has no device key, so there is no encrypted identity to verify.",
                                color = colors.muted, style = typography.bodyMedium) }
                            composer.endReplaceGroup()
                        } else if (identity != null && peerKey != null) {
                            composer.startReplaceGroup(-15692562)
                            // The own key id is formatted by ContactCards.formatKeyId and follows
                            // two spaces and a bullet.
                            val ownLabel = "THIS DEVICE  \u2022" + ContactCards.formatKeyId(deviceKey.keyId)
                            val labelColor = colors.secondary
                            val labelStyle = AppTypography.monoLabel
                            composer.compose(0) { Text(ownLabel, color = labelColor,
                                style = labelStyle) }
                            val smallGap = 8f
                            composer.compose(0) { Spacer(modifier.height((smallGap).dp)) }
                            // With more than one peer key, the user picks among buttons. With
                            // exactly one, a single label shows peerKey.
                            if (peerKeys.size > 1) {
                                composer.startReplaceGroup(-15442392)
                                composer.compose(0) { Text("THEIR DEVICE", color = colors.secondary,
                                    style = labelStyle) }
                                // horizontally scrolling row with one button per peer device key
                                val rowModifier = modifier.fillMaxWidth(1.0f).horizontalScroll(
                                    composer.composeValue { rememberScrollState() })
                                // Buttons are spaced by smallGap (8 dp), and the full-width row
                                // scrolls horizontally when the buttons are wider than it.
                                val rowPolicy = composer.composeValue { rowMeasurePolicy(Arrangement.spacedBy(smallGap.dp), Alignment.Top) }
                                val rowHash = composer.compoundKeyHash
                                val rowLocals = composer.currentCompositionLocalMap
                                val rowMaterialized = composer.materialize(rowModifier)
                                // This second node is nested inside the column and is closed by
                                // the endNode after the loop.
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(nodeFactory)
                                } else {
                                    composer.useNode()
                                }
                                updateNode(setPolicy, rowPolicy, composer)
                                updateNode(setLocals, rowLocals, composer)
                                if (composer.inserting || composer.rememberedValue() != rowHash) {
                                    setKeyHash(rowHash, composer, rowHash, setHash)
                                }
                                updateNode(setModifier, rowMaterialized, composer)
                                composer.startReplaceGroup(888061770)
                                // Each entry of peerKeys gets one button, in list order. An entry
                                // that is not a DeviceKey throws at the cast.
                                for (item in peerKeys) {
                                    val key = item as DeviceKey
                                    // Bitwise or is used instead of || so that changed() runs for
                                    // both state and key on every pass. A short-circuit would skip
                                    // the key check whenever state had changed.
                                    val invalid = composer.changed(state) or composer.changed(key)
                                    var onClick = composer.rememberedValue()
                                    // The ClickAction with code 13 is rebuilt when either input
                                    // changed or nothing is remembered yet, and it is stored so
                                    // that later passes reuse it.
                                    if (invalid || onClick === Composer.Empty) {
                                        onClick = ClickAction(13, key, state)
                                        composer.updateRememberedValue(onClick)
                                    }
                                    // The button whose keyId equals peerKey.keyId is drawn in
                                    // colors.accent and all others in textSecondary, marking the
                                    // key currently shown.
                                    composer.compose(0) { OutlinedButton(onClick as () -> Unit,
                                        content = { Text("\u2022" + ContactCards.formatKeyId(key.keyId), color = if (key.keyId == peerKey.keyId) colors.accent else colors.textSecondary,
                                        fontFamily = FontFamily.Monospace) }) }
                                }
                                // Closes the loop's replace group; endNode then closes the row
                                // node before the trailing 10 dp spacer.
                                composer.endReplaceGroup()
                                composer.endNode()
                                composer.compose(0) { Spacer(modifier.height((10f).dp)) }
                                composer.endReplaceGroup()
                            } else {
                                // In the single-key case no row node is opened, so no extra
                                // endNode is needed.
                                composer.startReplaceGroup(-14436225)
                                composer.compose(0) { Text("THEIR DEVICE  \u2022" + ContactCards.formatKeyId(peerKey.keyId), color = colors.secondary,
                                    style = labelStyle) }
                                composer.compose(0) { Spacer(modifier.height((10f).dp)) }
                                composer.endReplaceGroup()
                            }
                            // rounded box holding the safety number groups
                            val boxModifier = modifier.fillMaxWidth(
                                1.0f).background(colors.surface, RoundedCornerShape(gap.dp)).padding(smallGap.dp, 14.dp)
                            val arrangement = Arrangement.Start
                            val groupPolicy = composer.composeValue { columnMeasurePolicy(Arrangement.spacedBy(6.dp), start) }
                            val groupHash = composer.compoundKeyHash
                            val groupLocals = composer.currentCompositionLocalMap
                            val groupMaterialized = composer.materialize(boxModifier)
                            val groupNodeFactory = ComposeUiNode.Constructor
                            // This third node is closed by the endNode that follows the group
                            // lines.
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(groupNodeFactory)
                            } else {
                                composer.useNode()
                            }
                            updateNode(ComposeUiNode.SetMeasurePolicy, groupPolicy, composer)
                            updateNode(ComposeUiNode.SetResolvedCompositionLocals, groupLocals, composer)
                            val groupSetHash = ComposeUiNode.SetCompositeKeyHash
                            if (composer.inserting || composer.rememberedValue() != groupHash) {
                                setKeyHash(groupHash, composer, groupHash, groupSetHash)
                            }
                            updateNode(ComposeUiNode.SetModifier, groupMaterialized, composer)
                            composer.startReplaceGroup(337228798)
                            // three groups per line
                            val rows = identity.groups.chunked(3)
                            // Rows holds the groups in chunks of three, with a shorter last chunk
                            // when the count is not a multiple of three. For example, six groups
                            // give two lines of three, and seven give three lines, the last
                            // holding one group.
                            val size = rows.size
                            var index = 0
                            // Each chunk becomes one centered, monospace, 18 sp semibold line with
                            // its groups joined by two spaces. For example, [a, b, c] becomes "a
                            // b  c".
                            while (index < size) {
                                val row = rows[index]
                                index++
                                val line = (row as List<*>).joinToString("  ")
                                val lineColor = colors.textPrimary
                                val fontSize = 18.sp
                                val weight = FontWeight.SemiBold
                                val fill = modifier.fillMaxWidth(1.0f)
                                val align = TextAlign.Center
                                composer.compose(0) { Text(line, fill, lineColor, fontSize, fontWeight = weight, fontFamily = FontFamily.Monospace, textAlign = align)
                                }
                            }
                            composer.endReplaceGroup()
                            // Closes the box node, so the status text below sits in the outer
                            // column rather than inside the box.
                            composer.endNode()
                            val statusGap = 10f
                            composer.compose(0) { Spacer(modifier.height((statusGap).dp)) }
                            val verified = this.verified
                            // The wording and color come only from the verified flag passed in; no
                            // keys are compared here.
                            val statusText = if (verified) "Verified on this device" else "Not verified on this device"
                            val statusColor = if (verified) colors.positive else colors.bodyText
                            val statusWeight = FontWeight.SemiBold
                            composer.compose(0) { Text(statusText, modifier.fillMaxWidth(1.0f), statusColor, fontWeight = statusWeight,
                                textAlign = TextAlign.Center) }
                            val hintColor = colors.secondary
                            val hintStyle = AppTypography.bodySmall
                            // The hint's top padding reuses statusGap, which is 10 dp.
                            composer.compose(0) { Text("If any group differs, stop and do not mark it verified. A changed or newly added device must be checked separately.",
                                modifier.padding(top = statusGap.dp), hintColor,
                                style = hintStyle) }
                            // Closes the full-view replace group opened at the identity and
                            // peerKey check.
                            composer.endReplaceGroup()
                        } else {
                            // Reached when peer keys exist but identity or peerKey is null; the
                            // message is drawn in the danger color.
                            composer.startReplaceGroup(-277612766)
                            composer.compose(0) { Text("One of these device keys is malformed. Do not treat this conversation as verified.",
                                color = colors.danger, style = typography.bodyMedium) }
                            composer.endReplaceGroup()
                        }
                    } else {
                        // Reached when peer or deviceKey is null; nothing else is drawn in the
                        // column.
                        composer.startReplaceGroup(-277631414)
                        composer.compose(0) { Text("This session is not attached to a registered device identity yet. Reconnect, then try again.",
                            color = colors.muted, style = typography.bodyMedium) }
                        composer.endReplaceGroup()
                    }
                    // Closes the outer column node. It must stay last so that every nested node
                    // has been closed first.
                    composer.endNode()
                }
            }

            else -> {
                // These casts mirror the second constructor's storage mapping, while the Boolean
                // arrives unchanged through verified.
                val title = user as String
                val onTitleChange = peer as Function1<*, *>
                val onClose = colors as Function0<*>
                val onFirstChange = deviceKey as Function1<*, *>
                val onSecondChange = peerKey as Function1<*, *>
                val onConfirm = peerKeys as Function0<*>
                val onReset = identity as Function0<*>
                val onCancel = state as Function0<*>
                val composer = composerValue as Composer
                // FormScreen's flags come from updateChangedFlags on a fixed value, not from
                // changedValue, which this branch never reads.
                val flags = androidx.compose.runtime.updateChangedFlags(115043713)
                Forms.FormScreen(verified, title, onTitleChange, onClose, onFirstChange, onSecondChange, onConfirm, onReset, onCancel, composer, flags)
            }
        }
        return Unit
    }
}
