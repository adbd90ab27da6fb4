package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import app.compose.compose
import app.push.events.CropRect
import app.theme.ThemeLocals
import kotlin.math.roundToInt

object Helpers {

    /**
     * The square of [bitmap] under the crop frame: the bitmap is shown at [scale] (screen pixels per
     * bitmap pixel), moved by [offset] from the centre of the [size]-pixel frame. Kept inside the bitmap.
     */
    @JvmStatic
    @JvmName("scaleBitmap")
    fun scaleBitmap(bitmap: Bitmap, scale: Float, offset: Offset, size: Float): CropRect {
        val side = (size / scale).roundToInt().coerceIn(1, minOf(bitmap.width, bitmap.height))
        val left = (bitmap.width / 2f - offset.x / scale - side / 2f).roundToInt().coerceIn(0, bitmap.width - side)
        val top = (bitmap.height / 2f - offset.y / scale - side / 2f).roundToInt().coerceIn(0, bitmap.height - side)
        return CropRect(left, top, side)
    }

    /** The place of a video with no picture (DualModeInvoker's other kinds): black, as big as [modifier] makes it. */
    @JvmStatic
    fun showPlaceholder(modifier: Modifier, composer: Composer, changed: Int) =
        composer.compose(changed) { Box(modifier.background(Color.Black)) }

    /**
     * A setting's on/off row: [title] over [subtitle] and its switch ([checked]; [onChange] gets the new value), with a
     * divider above it ([dividerAbove]) or below it ([dividerBelow]); a bit of [defaults] (8, 16) leaves that divider
     * at its default, none. ScreenContentWrapper is its restart lambda.
     */
    @JvmStatic
    fun toggleRow(title: String, subtitle: String?, checked: Boolean, dividerAbove: Boolean, dividerBelow: Boolean, onChange: (Boolean) -> Unit,
                  composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
        if (defaults and 8 == 0 && dividerAbove) SectionDivider()
        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                androidx.compose.material3.Text(title, color = ThemeLocals.colors.textPrimary, style = AppTypography.bodyLarge)
                if (subtitle != null) androidx.compose.material3.Text(subtitle, color = ThemeLocals.colors.textSecondary, style = AppTypography.bodySmall)
            }
            androidx.compose.material3.Switch(checked, onChange)
        }
        if (defaults and 16 == 0 && dividerBelow) SectionDivider()
    }
}
