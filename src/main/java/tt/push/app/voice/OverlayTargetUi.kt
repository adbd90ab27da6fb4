package tt.push.app.voice

import android.graphics.Bitmap

// A resolved talk target, shaped for display.
internal data class OverlayTargetUi(
    val key: String,
    val title: String,
    val kind: String,
    val glyph: String,
    val avatarColor: Int,
    val avatar: Bitmap?,
    val statusColor: Int?,
    val allowsVoice: Boolean,
)
