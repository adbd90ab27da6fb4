/*
 * Holds the drawing parameters for an animated ring: stroke, wave amplitude, colours, opacity,
 * rotation speed and direction, pulse target, glow and dashing.
 */
package app.channel

internal data class RingStyle(
    val strokeDp: Float,
    val amplitudeDp: Float,
    val accent: androidx.compose.ui.graphics.Color?,
    val alpha: Float,
    val rotationMs: Int,
    val rotateReverse: Boolean,
    val pulseTo: Float,
    val glowAlpha: Float,
    val dashed: Boolean,
    val micTint: androidx.compose.ui.graphics.Color,
    val captionColor: androidx.compose.ui.graphics.Color
)
