package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import push.app.core.Channel

/**
 * The push-to-talk page ("Push to talk" over the sections; Back or the back key returns): the
 * talk panel (PttScreen's TalkPanel), whose destination row opens the sheet of
 * channels and people to talk to, over its speak button.
 */
@Composable
fun TalkScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        TextButton(onClick = onBack, modifier = Modifier.align(Alignment.Start)) { Text("Back") }
        TalkPanel(Modifier.fillMaxWidth(), "TALK TO")
    }
}

// The round marks of the talk panel's destinations (PttScreen's TargetBadge).

/** A channel's round mark of [size] dp: the theme's accent behind the first letter of its name. */
@Composable
fun ChannelAvatar(channel: Channel, size: Float = 40f) = ui.Avatar(channel.name, "", size.dp)

/** A person's round mark of [size] dp: their [color] ("#RRGGBB") behind the first letter of [name]; [id] is the user's, if any. */
@Composable
fun UserAvatar(name: String, color: String, size: Float = 40f, id: String? = null) = ui.Avatar(name, color, size.dp)
