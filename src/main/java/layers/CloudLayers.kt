/*
 * Gives a placeholder square glyph named "map" from solidIcon.
 */
package layers

import androidx.compose.ui.graphics.vector.ImageVector
import glyphs.solidIcon

object CloudLayers {
    fun mapIcon(): ImageVector = solidIcon("map")
}
