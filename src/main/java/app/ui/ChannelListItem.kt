/*
 * Implements a four-argument callback whose meaning depends on kind. Kind 0 draws a chip option
 * row for an index, kind 1 draws an indexed list item through a supplied content lambda, and any
 * other kind saves edited channel details. first and second are untyped and are cast to different
 * types in each kind. The secondary constructor builds the save variant and stores the arguments
 * in swapped order.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.push.events.ChannelTarget
import app.push.events.chipOptions
import app.dispatch2.ChannelRegistry

// kind 0: chip option row item, 1: indexed item content, 2: saves the edited channel details
class ChannelListItem(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * The editing flag goes into first and the target into second, which is the order the save
     * branch casts them back from.
     */
    constructor(target: ChannelTarget, editing: MutableState<Boolean>) : this(2, editing, target)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {
        when (kind) {
            0 -> {
                val selected = first as MutableState<List<*>>
                val other = second as MutableState<*>
                // arg2 is an index into chipOptions. A value outside its range throws.
                val option = chipOptions[arg2 as Int]
                // Each callback is remembered with option as its key, so all four are rebuilt only
                // when the row shows a different option.
                ChipOptionRow(
                    option,
                    selected.value,
                    remember(option) { ChipRowCallback(option, selected, other, 0) },
                    remember(option) { ChipRowEdit(option, selected, other) },
                    remember(option) { kotlinx.serialization.internal.a_2(selected, option, 1, other) },
                    remember(option) { ChipRowCallback(option, selected, other, 1) }
                )
            }

            1 -> {
                val itemContent = first as @Composable (Int, Any?) -> Unit
                val items = second as List<*>
                val index = arg2 as Int
                itemContent(index, items[index])
            }

            else -> {
                val target = second as ChannelTarget
                val editing = first as MutableState<Boolean>
                val name = arg1 as String
                val description = arg2 as String
                val isPrivate = arg3 as Boolean
                val allowMembersToInvite = arg4 as Boolean
                // Uses the registry's current copy of the channel when it has one, so the fare
                // mode, currency and counter offers sent below are the latest values rather than
                // the ones in target. It falls back to target.channel when the id is missing.
                val refreshed = ChannelRegistry.channels[target.channel.id].let { latest ->
                    if (latest != null) latest else target.channel
                }
                ChannelRegistry.updateChannel(
                    channelId = target.channel.id,
                    name = name,
                    description = description,
                    isPrivate = isPrivate,
                    allowMembersToInvite = allowMembersToInvite,
                    taxiFareMode = refreshed.mode,
                    taxiFareCurrency = refreshed.currencyCode,
                    counterOffers = refreshed.counterOffers
                )
                // Editing is turned off only after updateChannel returns. If that call throws, the
                // flag stays true.
                editing.value = false
            }
        }
    }
}
