package app.channel

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.dispatch2.AppHub
import app.dispatch2.ImageReady
import app.dispatch2.ImageState
import app.dispatch2.NoKey
import app.push.events.CryptoUtil
import app.ui.AppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.Message

/** Whether the talk button's press is held, so that it is released exactly once. */
class PttPressState {
    var active = false
}

/** Closes a sheet or menu held in [state] (or opens it, with true). */
fun setToggleState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** A photo or proof message: its media, named by its caption or id, and the photo once fetched and opened ([ImageReady]; [NoKey] when the conversation's key can't open it). */
@Composable
fun PhotoAttachment(message: Message) {
    Text(
        message.body ?: ("Photo " + message.mediaId.orEmpty()),
        modifier = Modifier.padding(top = 2.dp),
        color = AppTheme.colors.textSecondary,
        style = AppTheme.typography.bodySmall,
    )
    val image = produceState<ImageState?>(null, message.id) { value = withContext(Dispatchers.IO) { openPhoto(message) } }
    when (val state = image.value) {
        is ImageReady -> Image(state.bitmap.asImageBitmap(), "The photo", Modifier.padding(top = 4.dp).heightIn(max = 200.dp))
        is NoKey -> Text("No encryption key for this photo", color = AppTheme.colors.textTertiary, style = AppTheme.typography.bodySmall)
    }
}

/** The photo of [message]: its media (GET /media/{id}), opened with the conversation's key when sealed; null while it can't be fetched or decoded. */
private fun openPhoto(message: Message): ImageState? {
    val bytes = runCatching { AppHub.fetchMedia(message.mediaId ?: return null).bytes }.getOrNull() ?: return null
    val envelope = message.envelope
    val clear = if (envelope == null) bytes else {
        val key = AppHub.resolveConvoTarget(message.chatKey)?.let { AppHub.vault.openEnvelope(it, envelope) } ?: return NoKey.INSTANCE
        runCatching { CryptoUtil.decryptAesGcm(key, CryptoUtil.decodeBase64(envelope.nonce), bytes) }.getOrNull() ?: return NoKey.INSTANCE
    }
    return BitmapFactory.decodeByteArray(clear, 0, clear.size)?.let { ImageReady(it) }
}

/** A shared place: its body, "latitude,longitude". */
@Composable
fun LocationAttachment(message: Message) {
    Text(message.body.orEmpty(), modifier = Modifier.padding(top = 2.dp), color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodyMedium)
}

/** A shared contact card: its name and username (AppHub.contactCardText), else its body. */
@Composable
fun ContactAttachment(message: Message) {
    Text(AppHub.contactCardText(message) ?: message.body.orEmpty(), modifier = Modifier.padding(top = 2.dp), color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodyMedium)
}

/** A shared route: its body, whose last "latitude,longitude" pair is the destination that Navigate opens. */
@Composable
fun RouteAttachment(message: Message, onNavigate: (Double, Double) -> Unit) {
    val body = message.body.orEmpty()
    val point = Regex("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)").findAll(body).lastOrNull()
    Row {
        Text(body, modifier = Modifier.padding(top = 2.dp).weight(1f), color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodyMedium)
        if (point != null) {
            TextButton(onClick = { onNavigate(point.groupValues[1].toDouble(), point.groupValues[2].toDouble()) }) { Text("Navigate") }
        }
    }
}

/** The talk pane's tabs (Talk, Users, History) over [tab]'s rows: [items], or [history] on History; a row picks its entry. */
@Composable
fun TabbedPane(tab: TalkTab, onTab: (TalkTab) -> Unit, items: List<Any?>, onClose: () -> Unit, onSelect: (Any?) -> Unit, history: List<Any?>) {
    androidx.compose.foundation.layout.Column {
        Row {
            TalkTab.entries.forEach { t -> TextButton(onClick = { onTab(t) }) { Text(if (t == tab) "[${t.label}]" else t.label) } }
            TextButton(onClick = onClose) { Text("Close") }
        }
        (if (tab == TalkTab.History) history else items).forEach { item ->
            TextButton(onClick = { onSelect(item) }) { Text(if (item is app.push.events.ConnectionTarget) app.ui.targetTitle(item) else item.toString()) }
        }
    }
}

/** A live stream's row of five controls, each running its action (FiveSlotContent's kind 1; no caller shows their labels, so each shows its place). */
@Composable
fun LiveControls(first: () -> Unit, second: () -> Unit, third: () -> Unit, fourth: () -> Unit, fifth: () -> Unit) {
    Row { listOf(first, second, third, fourth, fifth).forEachIndexed { i, action -> TextButton(onClick = action) { Text("${i + 1}") } } }
}

/** A list's empty state: [text], muted and padded; ScreenActionContent's kind 3 draws it (lowered callers pass their composer). */
fun showEmptyState(text: String, composer: androidx.compose.runtime.Composer, changed: Int) = composer.compose(changed) {
    Text(text, color = AppTheme.colors.textMuted, modifier = Modifier.padding(16.dp))
}
