/*
 * Returns the ImageVector that solidIcon gives for the name "pressure".
 */
package packing

import androidx.compose.ui.graphics.vector.ImageVector
import glyphs.solidIcon

object OffsetPacker {
    fun pressureIcon(): ImageVector = solidIcon("pressure")
}
