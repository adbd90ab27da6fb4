package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.compose
import push.app.core.Voicemail

/** Opens the app [packageName] (a receiver decoder the user installed), else its store page. */
fun openPackage(context: Context, packageName: String) {
    val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    runCatching { context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/**
 * A voicemail: ● while not heard, who left it on which number and its length; Play (Stop while
 * [isPlaying]) when there is something to play, and Delete. Lowered callers pass their composer.
 */
fun VoicemailRow(voicemail: Voicemail, isPlaying: Boolean, onPlay: (() -> Unit)?, onDelete: () -> Unit, composer: Composer, changed: Int) = composer.compose(changed) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("${if (voicemail.heard) "" else "● "}${voicemail.from} → ${voicemail.to} · ${voicemail.durationSec / 60}:${"%02d".format(voicemail.durationSec % 60)}", Modifier.weight(1f))
        if (onPlay != null) TextButton(onClick = onPlay) { Text(if (isPlaying) "Stop" else "Play") }
        TextButton(onClick = onDelete) { Text("Delete") }
    }
}
