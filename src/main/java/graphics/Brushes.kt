package graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** Colour helpers for drawing outside Compose. */
object Brushes {
    /** The colour as a packed ARGB int, as android.graphics.Paint takes it. */
    fun toArgb(color: Color): Int = color.toArgb()
}
