/*
 * Gives the precipitation glyph as a solid ImageVector.
 */
package app.camera.task

import androidx.compose.ui.graphics.vector.ImageVector
import glyphs.solidIcon

object Concurrency {
    fun precipitationIcon(): ImageVector = solidIcon("precipitation")
}
