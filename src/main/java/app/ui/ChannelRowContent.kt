package app.ui

import push.app.core.Channel
import push.app.core.Message
import app.dispatch2.AppHub

/**
 * Renders one channel row: a padded column holding a header row (avatar, title/status column,
 * trailing icon button), an optional last-message preview, and a button row. Every visual choice
 * depends only on the constructor values and the channel, so equal inputs give equal rows.
 */
class ChannelRowContent(val channel: Channel, val talking: Boolean, val onClick: () -> Unit, val speakerName: String, val monitored: Boolean, val onLongClick: () -> Unit, val onAction: () -> Unit, val highlighted: Boolean) : Function2<x1.o_2, Int, Unit> {
    override fun invoke(composer: x1.o_2, changed: Int) {
        // When the low two bits of changed equal 2 and the composer reports it may skip, all
        // emission is skipped and the previous output is kept; any other value redraws the whole
        // row.
        if ((changed and 3) == 2 && composer.E()) {
            composer.R()
        } else {
            val outerPadding = 13f
            val modifier = j2.n_2.a
            val paddedModifier = androidx.compose.foundation.layout.b_2.i(modifier, outerPadding)
            val verticalArrangement = e1.j.c
            val horizontalAlignment = j2.b_2.b0
            // Outer column node
            val columnPolicy = e1.t_2.a(verticalArrangement, horizontalAlignment, composer, 0)
            val columnHash = composer.P
            val columnLocals = composer.m()
            val columnModifier = j2.a_2.c(paddedModifier, composer)
            val nodeConstructor = i3.i_2.b
            // Each layout node follows the same order: start the node, create it when inserting or
            // reuse it otherwise, then apply measure policy, locals, the hash and modifier. Keep
            // this order in every copy of the pattern.
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            val setMeasurePolicy = i3.i_2.e
            x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
            val setLocals = i3.i_2.d
            x1.d_2.Y(setLocals, columnLocals, composer)
            val setHash = i3.i_2.f
            // The hash is rewritten only on first insertion or when the stored value differs, so
            // an unchanged row does not write it again.
            if (composer.O || composer.N() != columnHash) {
                o6.a_2.w(columnHash, composer, columnHash, setHash)
            }
            val setModifier = i3.i_2.c
            x1.d_2.Y(setModifier, columnModifier, composer)
            val verticalCenter = j2.b_2.Z
            val horizontalArrangement = e1.j.a
            // Header row node
            val headerPolicy = e1.w0_2.a(horizontalArrangement, verticalCenter, composer, 48)
            val headerHash = composer.P
            val headerLocals = composer.m()
            val headerModifier = j2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setMeasurePolicy, headerPolicy, composer)
            x1.d_2.Y(setLocals, headerLocals, composer)
            if (composer.O || composer.N() != headerHash) {
                o6.a_2.w(headerHash, composer, headerHash, setHash)
            }
            x1.d_2.Y(setModifier, headerModifier, composer)
            val avatarSize = 38f
            val avatarSizeModifier = androidx.compose.foundation.layout.c_2.l(modifier, avatarSize)
            val avatarColor: Long
            // Each branch opens a group with its own key and composer.q(false) closes it, so the
            // talking and idle paths stay separate in the slot table. New composer reads inside a
            // branch must sit between W and q.
            if (talking) {
                composer.W(-1780445730)
                // While talking, the avatar background is the accent colour at 0.18 alpha, a faint
                // tint behind the accent-coloured icon.
                avatarColor = q2.w_2.b(0.18f, AppTheme.colors(composer).accent)
            } else {
                composer.W(-1780444747)
                avatarColor = AppTheme.colors(composer).muted
            }
            composer.q(false)
            val avatarModifier = androidx.compose.foundation.a_2.b(avatarSizeModifier, avatarColor, k1.e_2.a)
            // Avatar box node
            val boxPolicy = e1.n_2.e(j2.b_2.L, false)
            val boxHash = composer.P
            val boxLocals = composer.m()
            val boxModifier = j2.a_2.c(avatarModifier, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setMeasurePolicy, boxPolicy, composer)
            x1.d_2.Y(setLocals, boxLocals, composer)
            if (composer.O || composer.N() != boxHash) {
                o6.a_2.w(boxHash, composer, boxHash, setHash)
            }
            x1.d_2.Y(setModifier, boxModifier, composer)
            val icon = if (talking) a0.e_2.t() else af.d_2.z()
            val iconTint: Long
            if (talking) {
                composer.W(1233842874)
                iconTint = AppTheme.colors(composer).accent
            } else {
                composer.W(1233843544)
                iconTint = AppTheme.colors(composer).primary
            }
            composer.q(false)
            u1.d1_2.b(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 20f), iconTint, composer, 432, 0)
            // composer.q(true) ends a node group; each one pairs with an earlier a0(). Here it
            // closes the avatar box.
            composer.q(true)
            e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 10f), composer)
            val rowScope = e1.z0_2.a
            val textColumnWeight = rowScope.a(1.0f, true)
            // Title and status column node
            val textColumnPolicy = e1.t_2.a(verticalArrangement, horizontalAlignment, composer, 0)
            val textColumnHash = composer.P
            val textColumnLocals = composer.m()
            val textColumnModifier = j2.a_2.c(textColumnWeight, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setMeasurePolicy, textColumnPolicy, composer)
            x1.d_2.Y(setLocals, textColumnLocals, composer)
            if (composer.O || composer.N() != textColumnHash) {
                o6.a_2.w(textColumnHash, composer, textColumnHash, setHash)
            }
            x1.d_2.Y(setModifier, textColumnModifier, composer)
            // Title row node
            val titleRowPolicy = e1.w0_2.a(horizontalArrangement, verticalCenter, composer, 48)
            val titleRowHash = composer.P
            val titleRowLocals = composer.m()
            val titleRowModifier = j2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setMeasurePolicy, titleRowPolicy, composer)
            x1.d_2.Y(setLocals, titleRowLocals, composer)
            if (composer.O || composer.N() != titleRowHash) {
                o6.a_2.w(titleRowHash, composer, titleRowHash, setHash)
            }
            x1.d_2.Y(setModifier, titleRowModifier, composer)
            val titleColor = AppTheme.colors(composer).textPrimary
            val typography = AppStyles.typography
            val titleStyle = typography.i
            // The title takes the remaining width in the title row (weight 1, not filling), so the
            // flag and tag badges after it stay visible while long names are cut short.
            u1.d6_2.b(channel.name, rowScope.a(1.0f, false), titleColor, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 3120, 55288)
            if (channel.isFlagged) {
                composer.W(-999610334)
                e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 6f), composer)
                BuildUtils.flagBadge(true, composer, 6)
            } else {
                // The flag and tag checks both use -1096593059 as the key for their empty branch;
                // only the non-empty branches have different keys.
                composer.W(-1096593059)
            }
            composer.q(false)
            if (channel.tag != null) {
                composer.W(-999493216)
                e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 5f), composer)
                // channel.tag is read again here after the null check, so the !! relies on tag
                // keeping its value between the two reads.
                BuildUtils.tagBadge(true, channel.tag!!.label, composer, 6)
            } else {
                composer.W(-1096593059)
            }
            composer.q(false)
            composer.q(true)
            val status: String
            // A talking row shows the speaker in place of the count. Otherwise the text is, for
            // example, "Listening · 4 connected" or "Not monitored · 4 connected"; both branches
            // read the same connectedCount, and only the prefix differs.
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
            val statusColor: Long
            if (talking) {
                composer.W(2076687946)
                statusColor = AppTheme.colors(composer).accent
            } else {
                composer.W(2076688616)
                statusColor = AppTheme.colors(composer).textSecondary
            }
            composer.q(false)
            u1.d6_2.b(status, null, statusColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
            composer.q(true)
            val actionButtonModifier = androidx.compose.foundation.layout.c_2.l(modifier, avatarSize)
            val iconContent = JobFormStrings.iconButtonContent
            // This trailing button is sized to avatarSize (38) to match the avatar, and it fires
            // onClick.
            u1.n3_2.e(onClick, actionButtonModifier, false, null, iconContent, composer, 196656, 28)
            composer.q(true)
            // Preview of the channel's most recent message
            val messages = AppHub.channelStore.get("c:" + channel.id) as List<*>?
            val message: Message?
            if (messages != null) {
                message = ta.m_2.D0(messages) as Message?
            } else {
                message = null
            }
            if (message != null) {
                composer.W(2043787097)
                val type = message.type
                val sender = message.senderName
                val preview = AppHub.previewText(message)
                val summary: String
                // Media types get a fixed label after the sender. Any other type shows the preview
                // text passed through Z0 with 72, and a null preview becomes an empty string,
                // which yields "sender · ".
                when (type) {
                    "image" -> summary = sender + " \u00b7 photo"
                    "route" -> summary = sender + " \u00b7 route"
                    "voice" -> summary = sender + " \u00b7 voice message"
                    "location" -> summary = sender + " \u00b7 location"
                    else -> summary = sender + " \u00b7 " + ob.l_2.Z0(72, preview ?: "")
                }
                val summaryColor = AppTheme.colors(composer).textTertiary
                val summaryStyle = typography.o
                // The 48 start padding equals the 38 avatar plus the 10 spacer, so the preview
                // lines up under the title column.
                u1.d6_2.b(summary, androidx.compose.foundation.layout.b_2.m(modifier, 48f, 3f, 0.0f, 0.0f, 12), summaryColor, 0L, null, null,
                        0L, null, 0L, 2, false, 1, 0, summaryStyle, composer, 48, 3120, 55288)
            } else {
                composer.W(1945735771)
            }
            composer.q(false)
            val buttonRowLayout = androidx.compose.foundation.layout.b_2.m(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f),
                    0.0f, 8f, 0.0f, 0.0f, 13)
            // Button row node
            val buttonRowPolicy = e1.w0_2.a(horizontalArrangement, verticalCenter, composer, 48)
            val buttonRowHash = composer.P
            val buttonRowLocals = composer.m()
            val buttonRowModifier = j2.a_2.c(buttonRowLayout, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setMeasurePolicy, buttonRowPolicy, composer)
            x1.d_2.Y(setLocals, buttonRowLocals, composer)
            if (composer.O || composer.N() != buttonRowHash) {
                o6.a_2.w(buttonRowHash, composer, buttonRowHash, setHash)
            }
            x1.d_2.Y(setModifier, buttonRowModifier, composer)
            val monitorContent = f2.f_2.b(611980703, ToggleButtonContent(monitored, 3), composer)
            u1.n3_2.h(onLongClick, null, false, null, null, null, monitorContent, composer, 805306368, 510)
            // The click lambda is cached in the slot table and rebuilt only when channel changes
            // or nothing is stored yet, so later recompositions reuse the same instance.
            val channelChanged = composer.f(channel)
            var channelAction = composer.N()
            if (channelChanged || channelAction === x1.l_2.a) {
                channelAction = ChannelClickAction(0, channel)
                composer.g0(channelAction)
            }
            @Suppress("UNCHECKED_CAST")
            u1.n3_2.h(channelAction as () -> Unit, null, false, null, null, null, f2.f_2.b(384261078, ChannelActionContent(0, channel), composer), composer,
                    805306368, 510)
            // A weighted filler of weight 1 pushes the last button to the row's right edge.
            e1.c_2.b(rowScope.a(1.0f, true), composer)
            val contentPadding = u1.t_2.a
            val containerColor: Long
            // The highlight state sets both colours: a primary container with onPrimary content,
            // otherwise muted with textPrimary. Both must change together to keep the contrast.
            if (highlighted) {
                composer.W(821485673)
                containerColor = AppTheme.colors(composer).primary
            } else {
                composer.W(821486284)
                containerColor = AppTheme.colors(composer).muted
            }
            composer.q(false)
            val contentColor: Long
            if (highlighted) {
                composer.W(821488491)
                contentColor = AppTheme.colors(composer).onPrimary
            } else {
                composer.W(821489158)
                contentColor = AppTheme.colors(composer).textPrimary
            }
            composer.q(false)
            val buttonColors = u1.t_2.a(containerColor, contentColor, 0L, 0L, composer, 12)
            val actionContent = f2.f_2.b(-1346256238, ToggleButtonContent(highlighted, 4), composer)
            u1.n3_2.b(onAction, null, false, null, buttonColors, null, null, null, actionContent, composer, 805306368, 494)
            // These two closes end the button row and then the outer column. They must balance the
            // a0() calls made when those nodes were opened.
            composer.q(true)
            composer.q(true)
        }
    }
}
