package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import app.compose.compose
import app.push.events.CropRect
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
}
