package app.compat.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds

object ModifierExt {
    /** A map view's frame: the map draws nothing outside its own bounds. */
    fun mapFrame(modifier: Modifier): Modifier = modifier.clipToBounds()

    /** The temperature row's placeholder glyph. */
    fun temperatureIcon(): androidx.compose.ui.graphics.vector.ImageVector = glyphs.solidIcon("temperature")
}
