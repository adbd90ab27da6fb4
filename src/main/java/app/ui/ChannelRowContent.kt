/*
 * Draws one channel card by driving the Compose runtime directly instead of calling layout
 * composables. The card is an outer padded column holding a header row, an optional preview line
 * for the latest message, and a row of buttons. The header row holds an avatar box, a text column
 * with a title row and a status line, and an icon button. Every layout node follows the same
 * steps: build the measure policy, read the key hash and locals, materialize the modifier, start a
 * reusable node, create or reuse it, then set policy, locals, hash and modifier. Each node is
 * closed by endNode in reverse order of opening, so nodes nest like a stack.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui

import push.app.core.Channel
import push.app.core.Message
import app.dispatch2.AppHub
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.compose.composeValue
import app.compose.setKeyHash
import app.compose.updateNode
import app.theme.ThemeColors

class ChannelRowContent(val channel: Channel, val talking: Boolean, val onClick: () -> Unit, val speakerName: String?, val monitored: Boolean, val onLongClick: () -> Unit, val onAction: () -> Unit, val highlighted: Boolean) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The call is skipped only when the low two bits of changed equal 2 and the composer
        // reports skipping: changed=6 gives 6 and 3 = 2, so it can skip, while changed=3 gives 3
        // and recomposes. Skipping leaves the whole node tree from the last pass in place.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // This 13dp padding goes on the outer column, so it surrounds the whole card, buttons
            // included.
            val outerPadding = 13f
            val modifier = Modifier
            val paddedModifier = modifier.padding(outerPadding.dp)
            val verticalArrangement = Arrangement.Top
            val horizontalAlignment = Alignment.Start
            // Outer column node
            val columnPolicy = composer.composeValue { columnMeasurePolicy(verticalArrangement, horizontalAlignment) }
            // The key hash and locals are read before startReusableNode, so they describe the slot
            // where the new node is placed.
            val columnHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            // Modifiers are materialized against this composer before the node opens, and the
            // result is applied by SetModifier below.
            val columnModifier = composer.materialize(paddedModifier)
            val nodeConstructor = ComposeUiNode.Constructor
            // startReusableNode must come before createNode or useNode, and it stays open until
            // its matching endNode.
            composer.startReusableNode()
            // On the first composition inserting is true and a fresh node is built. Later passes
            // move to the node already in the tree.
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // Policy, locals, hash and modifier are applied in this order for every node in this
            // function.
            updateNode(setMeasurePolicy, columnPolicy, composer)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            updateNode(setLocals, columnLocals, composer)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // setKeyHash runs only when inserting or when the remembered value differs from the
            // current hash, so an unchanged position does not reset the hash.
            if (composer.inserting || composer.rememberedValue() != columnHash) {
                setKeyHash(columnHash, composer, columnHash, setHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            updateNode(setModifier, columnModifier, composer)
            val verticalCenter = Alignment.CenterVertically
            val horizontalArrangement = Arrangement.Start
            // Header row node
            val headerPolicy = composer.composeValue { rowMeasurePolicy(horizontalArrangement, verticalCenter) }
            val headerHash = composer.compoundKeyHash
            val headerLocals = composer.currentCompositionLocalMap
            val headerModifier = composer.materialize(modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            updateNode(setMeasurePolicy, headerPolicy, composer)
            updateNode(setLocals, headerLocals, composer)
            if (composer.inserting || composer.rememberedValue() != headerHash) {
                setKeyHash(headerHash, composer, headerHash, setHash)
            }
            updateNode(setModifier, headerModifier, composer)
            // The 38dp value is reused for the icon button at the end of the header, so both ends
            // of the row have the same size.
            val avatarSize = 38f
            val avatarSizeModifier = modifier.size(avatarSize.dp)
            val avatarColor: Color
            // Each branch opens a group with its own key and composer.endReplaceGroup() closes it, so the
            // talking and idle paths stay separate in the slot table. New composer reads inside a
            // branch must sit between W and q.
            if (talking) {
                composer.startReplaceGroup(-1780445730)
                avatarColor = ThemeColors.current(composer).accent.copy(alpha = 0.18f)
            } else {
                composer.startReplaceGroup(-1780444747)
                avatarColor = ThemeColors.current(composer).muted
            }
            composer.endReplaceGroup()
            val avatarModifier = avatarSizeModifier.background(avatarColor, CircleShape)
            // Avatar box node
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val boxHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val boxModifier = composer.materialize(avatarModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            updateNode(setMeasurePolicy, boxPolicy, composer)
            updateNode(setLocals, boxLocals, composer)
            if (composer.inserting || composer.rememberedValue() != boxHash) {
                setKeyHash(boxHash, composer, boxHash, setHash)
            }
            updateNode(setModifier, boxModifier, composer)
            // The mic icon marks a channel in use and the groups icon marks an idle one. Tint and
            // background follow the same talking flag.
            val icon = if (talking) Icons.Filled.Mic else Icons.Filled.Groups
            val iconTint: Color
            if (talking) {
                composer.startReplaceGroup(1233842874)
                iconTint = ThemeColors.current(composer).accent
            } else {
                composer.startReplaceGroup(1233843544)
                iconTint = ThemeColors.current(composer).primary
            }
            composer.endReplaceGroup()
            // A 20dp icon centered in the 38dp box leaves 9dp on each side. With a null content
            // description the icon has no spoken label.
            composer.compose(0) { Icon(icon, null, modifier.size(20f.dp), iconTint) }
            // composer.endNode() ends a node group; each one pairs with an earlier a0(). Here it
            // closes the avatar box.
            composer.endNode()
            // The 10dp spacer separates the avatar from the text column.
            composer.compose(0) { Spacer(modifier.width(10f.dp)) }
            val rowScope = RowScopeInstance
            // Weight 1 with fill=true makes the text column take all width left after the avatar,
            // the spacer and the 38dp icon button.
            val textColumnWeight = with(rowScope) { Modifier.weight(1.0f, true) }
            // Title and status column node
            val textColumnPolicy = composer.composeValue { columnMeasurePolicy(verticalArrangement, horizontalAlignment) }
            val textColumnHash = composer.compoundKeyHash
            val textColumnLocals = composer.currentCompositionLocalMap
            val textColumnModifier = composer.materialize(textColumnWeight)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            updateNode(setMeasurePolicy, textColumnPolicy, composer)
            updateNode(setLocals, textColumnLocals, composer)
            if (composer.inserting || composer.rememberedValue() != textColumnHash) {
                setKeyHash(textColumnHash, composer, textColumnHash, setHash)
            }
            updateNode(setModifier, textColumnModifier, composer)
            // Title row node
            val titleRowPolicy = composer.composeValue { rowMeasurePolicy(horizontalArrangement, verticalCenter) }
            val titleRowHash = composer.compoundKeyHash
            val titleRowLocals = composer.currentCompositionLocalMap
            val titleRowModifier = composer.materialize(modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            updateNode(setMeasurePolicy, titleRowPolicy, composer)
            updateNode(setLocals, titleRowLocals, composer)
            if (composer.inserting || composer.rememberedValue() != titleRowHash) {
                setKeyHash(titleRowHash, composer, titleRowHash, setHash)
            }
            updateNode(setModifier, titleRowModifier, composer)
            val titleColor = ThemeColors.current(composer).textPrimary
            val typography = AppStyles.typography
            val titleStyle = typography.titleSmall
            // Weight with fill=false lets the title shrink to its own width on one line, ending in
            // an ellipsis, so the flag and tag badges after it stay visible.
            composer.compose(0) { Text(channel.name, with(rowScope) { Modifier.weight(1.0f, false) }, titleColor, overflow = TextOverflow.Ellipsis, maxLines = 1, style = titleStyle) }
            // Each optional badge still opens a group in its else branch. This keeps start and end
            // calls paired whichever way the check goes.
            if (channel.isFlagged) {
                composer.startReplaceGroup(-999610334)
                composer.compose(0) { Spacer(modifier.width(6f.dp)) }
                BuildUtils.flagBadge(true, composer, 6)
            } else {
                composer.startReplaceGroup(-1096593059)
            }
            composer.endReplaceGroup()
            if (channel.tag != null) {
                composer.startReplaceGroup(-999493216)
                composer.compose(0) { Spacer(modifier.width(5f.dp)) }
                // The tag label is passed to the badge only inside the non-null branch.
                BuildUtils.tagBadge(true, channel.tag!!.label, composer, 6)
            } else {
                composer.startReplaceGroup(-1096593059)
            }
            composer.endReplaceGroup()
            // This endNode closes the title row, which leaves the text column open for the status
            // line.
            composer.endNode()
            val status: String
            // For example, a monitored idle channel with connectedCount 4 reads "Listening · 4
            // connected". A talking channel shows the speaker name instead.
            if (talking) {
                status = "$speakerName is talking"
            } else {
                val count: Int
                val prefix: String
                if (monitored) {
                    count = channel.connectedCount
                    prefix = "Listening \u00b7 "
                } else {
                    count = channel.connectedCount
                    prefix = "Not monitored \u00b7 "
                }
                status = prefix + count + " connected"
            }
            val statusColor: Color
            if (talking) {
                composer.startReplaceGroup(2076687946)
                statusColor = ThemeColors.current(composer).accent
            } else {
                composer.startReplaceGroup(2076688616)
                statusColor = ThemeColors.current(composer).textSecondary
            }
            composer.endReplaceGroup()
            composer.compose(0) { Text(status, color = statusColor, style = typography.bodySmall) }
            // Closes the text column.
            composer.endNode()
            val actionButtonModifier = modifier.size(avatarSize.dp)
            val iconContent = JobFormStrings.iconButtonContent
            // The icon button runs onClick and takes its content from
            // JobFormStrings.iconButtonContent.
            composer.compose(0) { IconButton(onClick, actionButtonModifier, content = iconContent) }
            // Closes the header row. The preview and button row that follow are children of the
            // outer column.
            composer.endNode()
            // Preview of the channel's most recent message
            val messages = AppHub.channelStore.get("c:" + channel.id) as List<*>?
            val message: Message?
            if (messages != null) {
                // An empty list gives null from lastOrNull, which also hides the preview.
                message = messages.lastOrNull() as Message?
            } else {
                message = null
            }
            if (message != null) {
                composer.startReplaceGroup(2043787097)
                val type = message.kind
                val sender = message.senderName
                val preview = AppHub.previewText(message)
                val summary: String
                // Media kinds map to fixed labels. Any other kind uses the preview text cut to 72
                // characters, and a null preview leaves only the sender and the separator.
                when (type) {
                    "image" -> summary = sender + " \u00b7 photo"
                    "route" -> summary = sender + " \u00b7 route"
                    "voice" -> summary = sender + " \u00b7 voice message"
                    "location" -> summary = sender + " \u00b7 location"
                    else -> summary = sender + " \u00b7 " + (preview ?: "").take(72)
                }
                val summaryColor = ThemeColors.current(composer).textTertiary
                val summaryStyle = typography.labelSmall
                // A start padding of 48dp equals the 38dp avatar plus the 10dp spacer, so the
                // preview lines up under the title.
                composer.compose(0) { Text(summary, modifier.padding(start = 48f.dp, top = 3f.dp), summaryColor,
                        overflow = TextOverflow.Ellipsis, maxLines = 1, style = summaryStyle) }
            } else {
                composer.startReplaceGroup(1945735771)
            }
            composer.endReplaceGroup()
            // Full width is needed so the weighted spacer in this row can push the last button to
            // the right edge.
            val buttonRowLayout = modifier.fillMaxWidth(1.0f).padding(
                    top = 8f.dp)
            // Button row node
            val buttonRowPolicy = composer.composeValue { rowMeasurePolicy(horizontalArrangement, verticalCenter) }
            val buttonRowHash = composer.compoundKeyHash
            val buttonRowLocals = composer.currentCompositionLocalMap
            val buttonRowModifier = composer.materialize(buttonRowLayout)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            updateNode(setMeasurePolicy, buttonRowPolicy, composer)
            updateNode(setLocals, buttonRowLocals, composer)
            if (composer.inserting || composer.rememberedValue() != buttonRowHash) {
                setKeyHash(buttonRowHash, composer, buttonRowHash, setHash)
            }
            updateNode(setModifier, buttonRowModifier, composer)
            val monitorContent = ToggleButtonContent(monitored, 3)
            // The first text button runs onLongClick, and its content is built from the monitored
            // flag.
            composer.compose(0) { TextButton(onLongClick, content = monitorContent as @Composable RowScope.() -> Unit) }
            // The click action is remembered in a slot. It is rebuilt only when channel changes or
            // nothing has been stored yet, so the same instance is passed on later passes.
            val channelChanged = composer.changed(channel)
            var channelAction = composer.rememberedValue()
            if (channelChanged || channelAction === Composer.Empty) {
                channelAction = ChannelClickAction(0, channel)
                composer.updateRememberedValue(channelAction)
            }
            composer.compose(0) { TextButton(channelAction as () -> Unit, content = ChannelActionContent(0, channel) as @Composable RowScope.() -> Unit) }
            // The weighted spacer takes all free width, which puts the filled Button at the end of
            // the row.
            composer.compose(0) { Spacer(with(rowScope) { Modifier.weight(1.0f, true) }) }
            val contentPadding = ButtonDefaults.ContentPadding
            val containerColor: Color
            // Highlighted cards pair the primary container with onPrimary content. Others pair
            // muted with textPrimary. Each color choice has its own pair of groups.
            if (highlighted) {
                composer.startReplaceGroup(821485673)
                containerColor = ThemeColors.current(composer).primary
            } else {
                composer.startReplaceGroup(821486284)
                containerColor = ThemeColors.current(composer).muted
            }
            composer.endReplaceGroup()
            val contentColor: Color
            if (highlighted) {
                composer.startReplaceGroup(821488491)
                contentColor = ThemeColors.current(composer).onPrimary
            } else {
                composer.startReplaceGroup(821489158)
                contentColor = ThemeColors.current(composer).textPrimary
            }
            composer.endReplaceGroup()
            // The button colors are built through composeValue from the two colors chosen above.
            val buttonColors = composer.composeValue { ButtonDefaults.buttonColors(containerColor, contentColor) }
            val actionContent = ToggleButtonContent(highlighted, 4)
            composer.compose(0) { Button(onAction, colors = buttonColors, content = actionContent as @Composable RowScope.() -> Unit) }
            // These last two endNode calls close the button row and then the outer column,
            // matching the first node opened.
            composer.endNode()
            composer.endNode()
        }
    }
}
