/*
 * Turns a nullable live talk target into the view-local OverlayTargetUi record and derives display
 * text and colours from it. toOverlayUi branches on the target subtype: NoTarget becomes an
 * audio-test entry that always allows voice, ChannelTarget and DmTarget take voice permission from
 * isReady, and anything else, including null, becomes a placeholder keyed "none" with voice off.
 * subtitleFor then reads allowsVoice, key and the presentation state to choose a status line.
 */
package tt.push.app.voice

import android.graphics.Color
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.DmTarget
import app.push.events.NoTarget

private const val SURFACE = 0xF2171A20.toInt()
private const val SURFACE_DRAGGING = 0xFA20242C.toInt()
private const val BORDER = 0xFF3A3F4B.toInt()
private const val TEXT = 0xFFFFFFFF.toInt()
private const val TEXT_DIM = 0xFFD9DBDF.toInt()
/**
 * Avatar colour of the "none" placeholder.
 */
private const val TEXT_FAINT = 0xFF8B919C.toInt()
private const val BUSY = 0xFFFF5D5D.toInt()
/**
 * Status colour of NoTarget entries and of DM peers whose status is "solo".
 */
private const val SOLO = 0xFF2FD4DE.toInt()
/**
 * Shown for channels with at least one online user and for DM peers whose status is "available".
 */
private const val AVAILABLE = 0xFF3DD68C.toInt()

internal fun OverlayTargetUi.subtitleFor(presentation: OverlayPresentation): String =
    if (!allowsVoice) {
        // The "none" placeholder shows its own kind, by default "OPEN A CONVERSATION", while a
        // channel or DM that is not ready shows "TEXT ONLY".
        if (key == "none") kind else "TEXT ONLY"
    } else {
        // This when has no else branch, so any new OverlayPresentation value needs its own case
        // here.
        when (presentation) {
            // A ready channel in IDLE reads "CHANNEL · HOLD TO TALK".
            OverlayPresentation.IDLE -> "${this.kind} · HOLD TO TALK"
            OverlayPresentation.REQUESTING -> "CONNECTING…"
            OverlayPresentation.TRANSMITTING -> "TRANSMITTING"
            OverlayPresentation.RECEIVING -> "RECEIVING"
            OverlayPresentation.BUSY -> "BUSY · TRY AGAIN"
        }
    }

// A user's generated placeholder: first letter of the first two words, or `?`.
private fun initials(name: String): String =
    name.trim().split(Regex("\\s+")).take(2)
        .mapNotNull { it.firstOrNull()?.uppercase() }.joinToString("").ifEmpty { "?" }

// Parse an avatar colour string, falling back when malformed.
private fun parseColor(hex: String, fallback: Int): Int =
    try {
        // Color.parseColor throws on unknown or malformed input, and catching Throwable sends any
        // such failure to the fallback.
        Color.parseColor(hex)
    } catch (e: Throwable) {
        fallback
    }

// Map a live talk target onto the view-local shape, resolving a DM peer's avatar.
internal fun ConnectionTarget?.toOverlayUi(
    fallbackColor: Int,
    noTargetTitle: String? = null,
    noTargetKind: String? = null,
): OverlayTargetUi =
    when (this) {
        is NoTarget -> OverlayTargetUi(
            key = key,
            title = title,
            kind = "AUDIO TEST",
            glyph = "↺",
            avatarColor = fallbackColor,
            avatar = null,
            statusColor = SOLO,
            allowsVoice = true,
        )
        is ChannelTarget -> OverlayTargetUi(
            key = key,
            title = title,
            kind = "CHANNEL",
            glyph = "#",
            avatarColor = fallbackColor,
            avatar = null,
            statusColor = if (channel.onlineUserCount > 0) AVAILABLE else null,
            allowsVoice = isReady,
        )
        is DmTarget -> {
            val user = this.user
            // The user record's avatar id wins, and the id stored in AppHub.bubbleEvents for this
            // user is the fallback; with neither, avatar is null, and the initials glyph (e.g.
            // "Ada Lovelace" gives "AL") and avatarColor are what remain to show.
            val avatarId = user.avatarId ?: AppHub.bubbleEvents[user.id]
            OverlayTargetUi(
                key = key,
                title = title,
                kind = "DIRECT",
                glyph = initials(title),
                avatarColor = parseColor(user.avatarColor, fallbackColor),
                avatar = avatarId?.let { AppHub.getCachedBitmap(user.id, it) },
                statusColor = when (user.status) {
                    "solo" -> SOLO
                    "busy" -> BUSY
                    "available" -> AVAILABLE
                    else -> null
                },
                allowsVoice = isReady,
            )
        }
        else -> OverlayTargetUi(
            key = "none",
            title = noTargetTitle ?: "No talk target",
            kind = noTargetKind ?: "OPEN A CONVERSATION",
            glyph = "—",
            avatarColor = TEXT_FAINT,
            avatar = null,
            statusColor = null,
            allowsVoice = false,
        )
    }

// Replace a colour's alpha channel with [alpha], clamped to 0..1.
internal fun Int.withAlpha(alpha: Float): Int {
    // The fraction is clamped and then truncated, e.g. 0.75 gives 191.25, stored as 191, and 1.5
    // clamps to 255.
    val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
    return Color.argb(a, Color.red(this), Color.green(this), Color.blue(this))
}
