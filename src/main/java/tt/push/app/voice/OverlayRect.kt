package tt.push.app.voice

// A small axis-aligned integer rectangle; width and height never go below zero.
internal data class OverlayRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    /**
     * Inverted edges give a width of 0 rather than a negative value.
     */
    val width: Int get() = (right - left).coerceAtLeast(0)
    val height: Int get() = (bottom - top).coerceAtLeast(0)
}
