package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import push.app.core.Channel

/**
 * The dashboard's Channels section: my channels, with the buttons that open the channel dialog in
 * its "create" or "join" mode. Picking a channel selects it and opens its conversation ("c:<id>").
 */
@Composable
fun ChannelsPanel(
    channels: List<Channel>,
    selectedChannelId: String?,
    onSelect: (String?) -> Unit,
    onOpen: (String) -> Unit,
    modifier: Modifier,
) {
    val mode = remember { mutableStateOf<Any?>(null) }
    Column(modifier) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp)) {
            TextButton(onClick = { StateResetAction2(mode, 10).invoke() }) { Text("New channel") }
            TextButton(onClick = { StateResetAction2(mode, 11).invoke() }) { Text("Join channel") }
        }
        // The restart lambda of ChannelList (ListItemContent3, kind 0) draws the list.
        ListItemContent3(
            channels,
            selectedChannelId.orEmpty(),
            { it: Channel -> onSelect(it.id); onOpen("c:" + it.id) },
            { it: Channel -> onSelect(it.id) },
            Modifier.weight(1f), 0, 0,
        ).invoke(currentComposer, 0)
    }
    if (mode.value != null) ChannelDialog(mode)
}

/**
 * The channel dialog: "create" makes a public or private channel (a name of three or more
 * characters, as the create button asks), "join" joins one by its name. A refusal from the server
 * stays in the dialog; success closes it.
 */
@Composable
fun ChannelDialog(mode: MutableState<Any?>) {
    val name = remember { mutableStateOf<Any?>("") }
    val description = remember { mutableStateOf<Any?>("") }
    val private = remember { mutableStateOf<Any?>(false) }
    val error = remember { mutableStateOf<Any?>(null) }
    val create = mode.value == "create"
    val done = NullableStringHandler({ mode.value = null }, error, 1)
    AlertDialog(
        onDismissRequest = { mode.value = null },
        title = { Text(if (create) "New channel" else "Join channel") },
        text = {
            Column {
                OutlinedTextField(
                    name.value as String, { name.value = it },
                    label = { Text(if (create) "Channel name" else "Search channels") }, singleLine = true,
                )
                if (create) {
                    OutlinedTextField(description.value as String, { description.value = it }, label = { Text("Description") })
                    Row {
                        TextButton(onClick = { private.value = false }) { Text(if (private.value == false) "• Public" else "Public") }
                        TextButton(onClick = { private.value = true }) { Text(if (private.value == true) "• Private" else "Private") }
                    }
                }
                (error.value as String?)?.let { Text(it, color = AppTheme.colors.danger) }
            }
        },
        confirmButton = {
            if (create) {
                TextButton(
                    onClick = {
                        AppHub.createFleetUnit(
                            (name.value as String).trim(), description.value as String,
                            if (private.value == true) "private" else "public", false, false, "off", "", false, done,
                        )
                    },
                    enabled = (name.value as String).trim().length >= 3,
                ) { Text("Create") }
            } else {
                TextButton(onClick = { AppHub.joinChannelByName((name.value as String).trim()) { done(it) } }) { Text("Join") }
            }
        },
        dismissButton = { TextButton(onClick = { mode.value = null }) { Text("Cancel") } },
    )
}
