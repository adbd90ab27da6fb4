package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.compose
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import push.app.core.AircraftContact
import push.app.core.AirportBoardResponse
import push.app.core.VesselContact
import push.app.core.Voicemail

/** Opens the app [packageName] (a receiver decoder the user installed), else its store page. */
fun openPackage(context: Context, packageName: String) {
    val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    runCatching { context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** Stops playing a recording: releases the player [player] holds, clears it and [playing] (DeleteOnCompletionListener's end of a file). */
fun releasePlayer(player: androidx.compose.runtime.MutableState<android.media.MediaPlayer?>, playing: androidx.compose.runtime.MutableState<Boolean>) {
    player.value?.release()
    player.value = null
    playing.value = false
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

/**
 * A facility's flight board (`/facilities/{id}/board`): its arrivals into [toCode] and departures from [fromCode], each
 * flight with its other airport, status and gate, and the board's source; an unavailable board shows its notice.
 * AirportBoardAction is its restart lambda.
 */
fun AirportBoardSheet(scope: ColumnScope, response: AirportBoardResponse, fromCode: String, toCode: String, composer: Composer, changed: Int) = composer.compose(changed) {
    val colors = AppColors.current
    Text("Board · ${response.sourceLabel}${if (response.stale) " (stale)" else ""}", color = colors.textSecondary, fontSize = 12.sp)
    if (!response.available) Text(response.notice ?: "No board for ${toCode.ifBlank { response.facility?.name.orEmpty() }}", color = colors.muted, fontSize = 12.sp)
    else listOf("Arrivals to $toCode" to response.arrivals, "Departures from $fromCode" to response.departures).forEach { (title, movements) ->
        Text("$title (${movements.size})", color = colors.textPrimary)
        androidx.compose.foundation.lazy.LazyColumn(Modifier.heightIn(max = 320.dp)) { items(movements.size, itemContent = ListItemLambda(movements, 4) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit) }
    }
}

/** [icon] in [tint] on a [background] circle [size] dp wide (AlphaContent's, written from it; no screen shows it yet). */
@JvmName("SafetyIcon")
fun SafetyIcon(icon: androidx.compose.ui.graphics.vector.ImageVector, background: androidx.compose.ui.graphics.Color, size: Int,
               tint: androidx.compose.ui.graphics.Color, composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
    androidx.compose.foundation.layout.Box(Modifier.size(size.dp).background(background, androidx.compose.foundation.shape.CircleShape), contentAlignment = Alignment.Center) {
        androidx.compose.material3.Icon(icon, contentDescription = null, tint = tint)
    }
}

/** A sheet's title line (ScreenActionContent's kind 0; lowered callers pass their composer). */
fun TitleHeader(text: String, composer: Composer, changed: Int) = composer.compose(changed) {
    Text(text, color = AppColors.current.textPrimary, fontSize = 20.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
}

/** A small label over a field or a group (ScreenActionContent's kind 1). */
fun Label(text: String, composer: Composer, changed: Int) = composer.compose(changed) {
    Text(text, color = AppColors.current.textSecondary, fontSize = 12.sp)
}

/** A section's header inside a sheet (ScreenActionContent's kind 2). */
fun SectionHeader2(text: String, composer: Composer, changed: Int) = composer.compose(changed) {
    Text(text, Modifier.padding(top = 12.dp), color = AppColors.current.textSecondary, fontSize = 13.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
}

/**
 * The selected aircraft's or vessel's sheet on the traffic map: its callsign (or ICAO code) or name (or MMSI), a close
 * button that calls [onDismiss], and [content] under them. ContactSheetContent is its restart lambda.
 */
fun ContactSheet(aircraft: AircraftContact?, vessel: VesselContact?, onDismiss: () -> Unit, content: @androidx.compose.runtime.Composable () -> Unit,
                 composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x5c0a7e11)
    c.compose(changed) {
        androidx.compose.material3.Surface(shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp), color = AppTheme.colors.surface, shadowElevation = 2.dp) {
            androidx.compose.foundation.layout.Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(aircraft?.let { it.callsign ?: it.icao24 } ?: vessel?.let { it.name ?: it.mmsi }.orEmpty(),
                        color = AppColors.current.textPrimary, modifier = Modifier.weight(1f))
                    TextButton(onClick = onDismiss) { Text("Close") }
                }
                content()
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    c.endRestartGroup()?.updateScope { next, _ ->
        ContactSheetContent(aircraft, vessel, onDismiss, content as (Any?, Any?) -> Any?, changed, 0).invoke(next, 0)
    }
}
