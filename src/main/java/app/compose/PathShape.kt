/*
 * Appends one of seven fixed outlines to a Path supplied by the caller, scaling fractional
 * coordinates by the width and height given at construction. The variant number picks the outline,
 * and 6 or any value outside 0–5 falls to the else rhombus. Only variant 1 is left unclosed.
 */
package app.compose

import androidx.compose.ui.graphics.Path

internal class PathShape(
    private val w: Float,
    private val h: Float,
    private val variant: Int,
) : (Any?) -> Any {
    override fun invoke(v: Any?): Any {
        // The cast throws unless the argument is a Path. Each branch adds a new contour with
        // moveTo on top of whatever the path already holds.
        with(v as Path) {
            when (variant) {
                0 -> {
                    moveTo(w * 0.50f, h * 0.12f)
                    lineTo(w * 0.84f, h * 0.26f)
                    lineTo(w * 0.84f, h * 0.52f)
                    // Two mirrored cubics curve the sides in to the bottom point (0.50, 0.90), so
                    // the outline is symmetric about x 0.50.
                    cubicTo(w * 0.84f, h * 0.74f, w * 0.66f, h * 0.84f, w * 0.50f, h * 0.90f)
                    cubicTo(w * 0.34f, h * 0.84f, w * 0.16f, h * 0.74f, w * 0.16f, h * 0.52f)
                    lineTo(w * 0.16f, h * 0.26f)
                    close()
                }

                1 -> {
                    // This open sequence of straight runs joined by two cubic turns ends at (0.26,
                    // 0.54) without close().
                    moveTo(w * 0.68f, h * 0.24f)
                    lineTo(w * 0.34f, h * 0.60f)
                    cubicTo(w * 0.24f, h * 0.70f, w * 0.38f, h * 0.86f, w * 0.48f, h * 0.74f)
                    lineTo(w * 0.80f, h * 0.40f)
                    cubicTo(w * 0.94f, h * 0.26f, w * 0.72f, h * 0.06f, w * 0.58f, h * 0.20f)
                    lineTo(w * 0.26f, h * 0.54f)
                }

                2 -> {
                    moveTo(w * 0.12f, h * 0.20f)
                    lineTo(w * 0.88f, h * 0.20f)
                    lineTo(w * 0.58f, h * 0.52f)
                    lineTo(w * 0.58f, h * 0.84f)
                    lineTo(w * 0.42f, h * 0.72f)
                    lineTo(w * 0.42f, h * 0.52f)
                    close()
                }

                3 -> {
                    moveTo(w * 0.12f, h * 0.50f)
                    lineTo(w * 0.88f, h * 0.16f)
                    lineTo(w * 0.56f, h * 0.86f)
                    lineTo(w * 0.46f, h * 0.56f)
                    close()
                }

                4 -> {
                    moveTo(w * 0.18f, h * 0.78f)
                    lineTo(w * 0.22f, h * 0.60f)
                    lineTo(w * 0.66f, h * 0.16f)
                    lineTo(w * 0.84f, h * 0.34f)
                    lineTo(w * 0.40f, h * 0.78f)
                    close()
                }

                5 -> {
                    // The octagon's insets are symmetric. On 100×100 the corners are (30,12),
                    // (70,12), (88,30), (88,70), (70,88), (30,88), (12,70) and (12,30).
                    moveTo(w * 0.30f, h * 0.12f)
                    lineTo(w * (1 - 0.30f), h * 0.12f)
                    lineTo(w * 0.88f, h * 0.30f)
                    lineTo(w * 0.88f, h * (1 - 0.30f))
                    lineTo(w * (1 - 0.30f), h * 0.88f)
                    lineTo(w * 0.30f, h * 0.88f)
                    lineTo(w * 0.12f, h * (1 - 0.30f))
                    lineTo(w * 0.12f, h * 0.30f)
                    close()
                }

                else -> {
                    // The rhombus has its top at (0.50, 0.14), its bottom at (0.50, 0.54) and its
                    // sides at x 0.12 and 0.88.
                    moveTo(w * 0.50f, h * 0.14f)
                    lineTo(w * 0.88f, h * 0.34f)
                    lineTo(w * 0.50f, h * 0.54f)
                    lineTo(w * 0.12f, h * 0.34f)
                    close()
                }
            }
        }
        return Unit
    }
}
