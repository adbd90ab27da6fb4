/*
 * Two sheet composables that start actions on click. One is a row offering to look up a username
 * that is not among the contacts, and the other is a full-width button that saves a channel. Each
 * reads a caller-owned Boolean MutableState as its progress flag. Each click handler is a
 * remembered lambda that passes all the state holders to a helper function.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import theme.ButtonCallbacks
import push.app.core.Channel

@Composable
internal fun ContactLookupItem(q: String, hint: String?, chats: Set<String>, callbacks: ButtonCallbacks,
                               looking: MutableState<Boolean>, selected: MutableState<String?>,
                               onSelect: h2.t_2, onFind: h2.w_2, onReset: h2.t_2) {
    SheetRow(title = "Add @$q", leading = { Icon(Icons.Filled.PersonAdd, null, tint = callbacks.accent) },
        subtitle = "Not in your contacts — look them up by username",
        trailing = { if (looking.value) CircularProgressIndicator(color = callbacks.accent) },
        // The row is clickable only while no lookup runs and no hint is set.
        onClick = if (!looking.value && hint == null) {
            // This is keyed on q and chats only, so the lambda, and the states and callbacks it
            // captured, stay the same across recompositions until one of those two changes.
            remember(q, chats) { { lookUpContact(q, looking, selected, onSelect, onFind, chats, onReset) } }
        } else null)
    SheetGap(Spacing.section)
}

@Composable
internal fun ChannelSaveItem(channel: Channel, busy: MutableState<Boolean>, error: MutableState<*>,
                             title: MutableState<*>, description: MutableState<*>, username: MutableState<*>,
                             isPublic: MutableState<*>, photo: MutableState<*>, saved: MutableState<*>) {
    // While busy is true the button is both disabled and dimmed through enabledAlpha. The onClick
    // lambda is rebuilt only when channel changes.
    Button(
        enabled = !busy.value,
        modifier = Modifier.fillMaxWidth().enabledAlpha(!busy.value),
        colors = accentButtonColors(),
        onClick = remember(channel) {
            { saveChannel(channel, busy, error, title, description, username, isPublic, photo, saved) }
        },
    ) { ChannelButtonLabel(busy) }
}
