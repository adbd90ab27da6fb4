/*
 * Paints one outlined icon into a Compose DrawScope. IconPainter is called with the scope, derives
 * one round-capped stroke from the canvas size, and branches on the FolderIcon kind to a fixed run
 * of draw calls. Coordinates are written as fractions of width and height and multiplied out, so
 * each icon scales with the canvas. Some branches hand an outline to drawShape as a PathShape
 * variant and then add detail strokes. Others build paths, circles or arcs inline. Only the MUSIC
 * branch reads fillOnly.
 */
package app.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import drawing.drawBox
import drawing.drawCorner
import drawing.drawLine
import drawing.drawShape
import kotlin.math.cos
import kotlin.math.sin

/**
 * Kind, colour and fill flag are fixed at construction. Implementing (Any?) -> Any lets an
 * instance go wherever an untyped one-argument function is expected.
 */
internal class IconPainter(
    private val kind: FolderIcon,
    private val color: Color,
    private val fillOnly: Boolean,
) : (Any?) -> Any {
    override fun invoke(v: Any?): Any {
        // The argument must be a DrawScope, and the `as` cast throws for any other value or for
        // null.
        val scope = v as DrawScope
        // Stroke width is 10% of the shorter side, for example 4.8 px on 48×48 and 3.2 px on
        // 32×48. Round caps and joins soften the ends and corners of the open polylines below.
        val stroke = Stroke(width = scope.size.minDimension * 0.1f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val w = scope.size.width
        val h = scope.size.height
        when (kind) {
            FolderIcon.HOME -> {
                scope.drawBox(color, w, h, stroke, 0.14f, 0.20f, 0.86f, 0.80f)
                scope.drawLine(color, w, h, stroke, 0.14f, 0.58f, 0.34f, 0.58f)
                scope.drawLine(color, w, h, stroke, 0.66f, 0.58f, 0.86f, 0.58f)
                // The open path dips from (0.34, 0.58) down to y 0.70 and back up, bridging the
                // inner ends of the two horizontal segments above.
                scope.drawPath(Path().apply {
                    moveTo(w * 0.34f, h * 0.58f)
                    lineTo(w * 0.42f, h * 0.70f)
                    lineTo(w * 0.58f, h * 0.70f)
                    lineTo(w * 0.66f, h * 0.58f)
                }, color, style = stroke)
            }

            // The outline is PathShape variant 3, a closed four-point shape whose point at (0.46,
            // 0.56) makes it concave.
            FolderIcon.STAR -> scope.drawShape(
                color,
                stroke,
                PathShape(
                    w,
                    h,
                    3
                )
            )

            FolderIcon.GLOBE -> {
                scope.drawShape(color, stroke, PathShape(w, h, 4))
                // This short diagonal runs parallel to the variant 4 edge from (0.66, 0.16) to
                // (0.84, 0.34), offset 0.06 inside it.
                scope.drawLine(color, w, h, stroke, 0.60f, 0.22f, 0.78f, 0.40f)
            }

            FolderIcon.MUSIC -> {
                // Five-pointed star: even vertices on the outer radius, odd ones on the inner radius
                val nativePath = Path()
                // The centre sits slightly below the middle, and both radii scale by width alone.
                // On 100×100 the tip lands at (50, 12), but on a canvas less than about two thirds
                // as tall as it is wide the lower points run past the bottom edge.
                val cx = w / 2f
                val cy = h * 0.52f
                val outer = w * 0.40f
                val inner = w * 0.17f
                for (i in 0..9) {
                    val radius = if (i % 2 == 0) outer else inner
                    // Vertices step 36° from −90°, which is straight up because y grows downward.
                    // For example, i = 1 on the inner radius gives about (60.0, 38.2) on 100×100.
                    val angle = Math.toRadians((i * 36 - 90).toDouble())
                    val px = cos(angle).toFloat() * radius + cx
                    val py = radius * sin(angle).toFloat() + cy
                    if (i == 0) nativePath.moveTo(px, py) else nativePath.lineTo(px, py)
                }
                nativePath.close()
                // With fillOnly true the star is painted as a solid fill with no stroke; with
                // false only its outline is stroked.
                if (fillOnly) {
                    scope.drawPath(nativePath, color)
                } else {
                    scope.drawPath(nativePath, color, style = stroke)
                }
            }

            FolderIcon.LIGHTNING -> {
                // Two vertical strokes on the centre line sit inside the octagon of variant 5. The
                // second spans only 0.02 of the height, so its round caps widen it into a dot.
                scope.drawShape(color, stroke, PathShape(w, h, 5))
                scope.drawLine(color, w, h, stroke, 0.50f, 0.32f, 0.50f, 0.56f)
                scope.drawLine(color, w, h, stroke, 0.50f, 0.68f, 0.50f, 0.70f)
            }

            FolderIcon.BOOK -> {
                // Both boxes' fractional arguments share y 0.38, and the second is inset by 0.06
                // on each side.
                scope.drawBox(color, w, h, stroke, 0.12f, 0.18f, 0.88f, 0.38f)
                scope.drawBox(color, w, h, stroke, 0.18f, 0.38f, 0.82f, 0.82f)
                scope.drawLine(color, w, h, stroke, 0.40f, 0.56f, 0.60f, 0.56f)
            }

            FolderIcon.SHOP -> {
                scope.drawLine(color, w, h, stroke, 0.14f, 0.26f, 0.86f, 0.26f)
                scope.drawLine(color, w, h, stroke, 0.38f, 0.26f, 0.42f, 0.14f)
                scope.drawLine(color, w, h, stroke, 0.62f, 0.26f, 0.58f, 0.14f)
                // The open path traces the sides and bottom under the line at y 0.26, narrowing
                // from 0.22–0.78 to 0.28–0.72. Its top is left open because that line already
                // spans it.
                scope.drawPath(Path().apply {
                    moveTo(w * 0.22f, h * 0.26f)
                    lineTo(w * 0.28f, h * 0.86f)
                    lineTo(w * 0.72f, h * 0.86f)
                    lineTo(w * 0.78f, h * 0.26f)
                }, color, style = stroke)
                scope.drawLine(color, w, h, stroke, 0.42f, 0.42f, 0.44f, 0.72f)
                scope.drawLine(color, w, h, stroke, 0.58f, 0.42f, 0.56f, 0.72f)
            }

            FolderIcon.MAIL -> {
                // Variant 6 falls to PathShape's else rhombus. The two V-shaped paths below repeat
                // its lower half shifted down by 0.18 and 0.34 of the height.
                scope.drawShape(color, stroke, PathShape(w, h, 6))
                scope.drawPath(Path().apply {
                    moveTo(w * 0.12f, h * 0.52f)
                    lineTo(w * 0.50f, h * 0.72f)
                    lineTo(w * 0.88f, h * 0.52f)
                }, color, style = stroke)
                scope.drawPath(Path().apply {
                    moveTo(w * 0.12f, h * 0.68f)
                    lineTo(w * 0.50f, h * 0.88f)
                    lineTo(w * 0.88f, h * 0.68f)
                }, color, style = stroke)
            }

            FolderIcon.CHAT -> {
                // drawCorner takes one more fraction than drawBox, 0.22. The tail path starts and
                // ends on y 0.62, the last y passed here, and reaches down to 0.84.
                scope.drawCorner(color, w, h, stroke, 0.16f, 0.18f, 0.84f, 0.62f, 0.22f)
                scope.drawPath(Path().apply {
                    moveTo(w * 0.30f, h * 0.62f)
                    lineTo(w * 0.30f, h * 0.84f)
                    lineTo(w * 0.52f, h * 0.62f)
                }, color, style = stroke)
                scope.drawLine(color, w, h, stroke, 0.30f, 0.32f, 0.70f, 0.32f)
                scope.drawLine(color, w, h, stroke, 0.30f, 0.46f, 0.58f, 0.46f)
            }

            FolderIcon.GEAR -> {
                val cx = w / 2f
                val cy = h / 2f
                // The ring radius of 0.20w stays clear of the spokes, which begin at 0.28w. Both
                // distances scale by width only.
                scope.drawCircle(color = color, radius = w * 0.20f, center = Offset(cx, cy), style = stroke)
                for (i in 0 until 8) {
                    val angle = Math.toRadians((i * 45).toDouble())
                    val inner = w * 0.28f
                    val outer = w * 0.42f
                    // This is the DrawScope member drawLine, which takes pixel Offsets, so width
                    // and cap are copied from stroke by hand. On 100×100, spoke i = 0 runs from
                    // (78, 50) to (92, 50).
                    scope.drawLine(
                        color = color,
                        strokeWidth = stroke.width,
                        start = Offset(cx + cos(angle).toFloat() * inner, cy + sin(angle).toFloat() * inner),
                        end = Offset(cx + cos(angle).toFloat() * outer, cy + sin(angle).toFloat() * outer),
                        cap = stroke.cap,
                    )
                }
            }

            FolderIcon.PERSON -> {
                scope.drawCircle(color = color, radius = w * 0.16f, center = Offset(w * 0.5f, h * 0.34f), style = stroke)
                // A single cubic with both control points at y 0.58 lifts the shoulders. It is
                // never closed, so both ends stay open at y 0.84.
                scope.drawPath(Path().apply {
                    moveTo(w * 0.20f, h * 0.84f); cubicTo(
                    w * 0.22f,
                    h * 0.58f,
                    w * 0.78f,
                    h * 0.58f,
                    w * 0.80f,
                    h * 0.84f
                )
                }, color, style = stroke)
            }

            FolderIcon.PLUS -> {
                scope.drawLine(color, w, h, stroke, 0.50f, 0.20f, 0.50f, 0.80f)
                scope.drawLine(color, w, h, stroke, 0.20f, 0.50f, 0.80f, 0.50f)
            }

            FolderIcon.CLOUD -> {
                with(scope) {
                    // Compose measures arc angles clockwise from three o'clock. Starting at 40°
                    // and sweeping 280° leaves an 80° gap centred on the right, inside the oval
                    // from 0.18 to 0.82.
                    drawArc(
                        color,
                        40f,
                        280f,
                        useCenter = false,
                        topLeft = Offset(w * 0.18f, h * 0.18f),
                        size = Size(w * 0.64f, h * 0.64f),
                        style = stroke
                    )
                }
                // The two-segment path sits at the arc's end at 320°, which is about (74.5, 29.4)
                // on 100×100.
                scope.drawPath(Path().apply {
                    moveTo(w * 0.72f, h * 0.14f); lineTo(w * 0.86f, h * 0.30f); lineTo(
                    w * 0.66f,
                    h * 0.34f
                )
                }, color, style = stroke)
            }

            FolderIcon.MAP -> {
                scope.drawBox(color, w, h, stroke, 0.12f, 0.20f, 0.88f, 0.80f)
                scope.drawPath(Path().apply {
                    moveTo(w * 0.12f, h * 0.26f)
                    lineTo(w * 0.50f, h * 0.54f)
                    lineTo(w * 0.88f, h * 0.26f)
                }, color, style = stroke)
            }

            // HEXAGON, DIAMOND and CIRCLE draw only PathShape variants 0, 1 and 2, with no extra
            // strokes.
            FolderIcon.HEXAGON -> scope.drawShape(
                color,
                stroke,
                PathShape(
                    w,
                    h,
                    0
                )
            )

            FolderIcon.DIAMOND -> scope.drawShape(
                color,
                stroke,
                PathShape(
                    w,
                    h,
                    1
                )
            )

            FolderIcon.CIRCLE -> scope.drawShape(
                color,
                stroke,
                PathShape(
                    w,
                    h,
                    2
                )
            )

            FolderIcon.CLOCK -> {
                scope.drawCircle(color = color, radius = w * 0.36f, center = Offset(w / 2f, h / 2f), style = stroke)
                scope.drawLine(color, w, h, stroke, 0.50f, 0.28f, 0.50f, 0.52f)
                // Both hands start at (0.50, 0.52), just below the circle's centre. One rises to
                // 0.28 and the other angles down-right to (0.68, 0.62).
                scope.drawLine(color, w, h, stroke, 0.50f, 0.52f, 0.68f, 0.62f)
            }

            FolderIcon.LIST -> {
                scope.drawLine(color, w, h, stroke, 0.16f, 0.28f, 0.84f, 0.28f)
                scope.drawLine(color, w, h, stroke, 0.16f, 0.50f, 0.84f, 0.50f)
                scope.drawLine(color, w, h, stroke, 0.16f, 0.72f, 0.62f, 0.72f)
            }

            FolderIcon.BACK -> {
                // The chevron's apex at x 0.32 points left.
                scope.drawPath(Path().apply {
                    moveTo(w * 0.62f, h * 0.18f)
                    lineTo(w * 0.32f, h * 0.50f)
                    lineTo(w * 0.62f, h * 0.82f)
                }, color, style = stroke)
            }
        }
        // Unit satisfies the Any result; all drawing happens as side effects on the scope.
        return Unit
    }
}
