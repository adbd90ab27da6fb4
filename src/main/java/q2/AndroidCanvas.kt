/*
 * Adapts the Canvas interface to the android.graphics.Canvas held in a. Each override forwards to
 * the matching native call, unwrapping PaintHolder.value as a Paint and converting argument
 * shapes: packed longs become Rects, a 16-float array becomes a Matrix, and an int clip op becomes
 * a Region.Op. Besides a, the only state is the scratch rectangle pair b and c used by m.
 */
package q2

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Region
import androidx.compose.ui.geometry.Offset
import holder.PaintHolder
import q2.e_2
import q2.o0_2
import android.graphics.Canvas as NativeCanvas
import androidx.compose.ui.geometry.Rect as GeometryRect

class AndroidCanvas : Canvas {
    /**
     * Every call draws here. It starts as the single instance held in e_2.a, which all new objects
     * share, and it is a var, so it can be pointed at another native canvas.
     */
    var a: NativeCanvas = e_2.a

     /**
      * Scratch source rectangle for m. It is created together with c on the first call, and every
      * later call overwrites it instead of allocating.
      */
     var b : Rect? = null
     var c : Rect? = null

    override fun save() {
        a.save()
    }

    override fun restore() {
        a.restore()
    }

    override fun scale(
        sx: Float,
        sy: Float
    ) {
        a.scale(sx, sy)
    }

    override fun rotate(degrees: Float) {
        a.rotate(degrees)
    }

    override fun enableZ() {
        o0_2.o(a, true)
    }

    override fun disableZ() {
        o0_2.o(a, false)
    }

    override fun drawLine(
        p1: Offset,
        p2: Offset,
        paint: PaintHolder
    ) {
        // Every drawing method casts paint.value to android.graphics.Paint, so a holder with any
        // other value throws ClassCastException.
        a.drawLine(p1.x, p1.y, p2.x, p2.y, paint.value as Paint)
    }

    override fun concat(matrix: FloatArray) {
        // Only a matrix that differs from the identity is applied
        for (row in 0 until 4) {
            for (column in 0 until 4) {
                // Entries are read row-major at row*4+column. For example, index 5 is row 1,
                // column 1 and is expected to be 1f. An array shorter than 16 throws once the scan
                // passes its end.
                val expected = if (row == column) 1f else 0f
                if (matrix[row * 4 + column] != expected) {
                    // The first mismatch ends the scan. A new Matrix and the whole array go to
                    // o0_2.u, that Matrix is concatenated onto a once, and the method returns.
                    val skiaMatrix = Matrix()
                    o0_2.u(skiaMatrix, matrix)
                    a.concat(skiaMatrix)
                    return
                }
            }
        }
    }

    override fun h(
        radius: Float,
        center: Offset,
        paint: PaintHolder
    ) {
        a.drawCircle(
            center.x,
            center.y,
            radius,
            paint.value as Paint,
        )
    }

    override fun drawRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        paint: PaintHolder
    ) {
        a.drawRect(
            left,
            top,
            right,
            bottom,
            paint.value as Paint,
        )
    }

    override fun i(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        startAngle: Float,
        sweepAngle: Float,
        paint: PaintHolder
    ) {
        a.drawArc(
            left,
            top,
            right,
            bottom,
            startAngle,
            sweepAngle,
            false,
            paint.value as Paint,
        )
    }

    override fun drawRoundRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radiusX: Float,
        radiusY: Float,
        paint: PaintHolder
    ) {
        a.drawRoundRect(
            left,
            top,
            right,
            bottom,
            radiusX,
            radiusY,
            paint.value as Paint,
        )
    }

    override fun s(
        image: ImageBitmap,
        paint: PaintHolder
    ) {
        a.drawBitmap(
            o0_2.l(image),
            0f,
            0f,
            paint.value as Paint,
        )
    }

    override fun m(
        image: ImageBitmap,
        srcOffset: Long,
        srcSize: Long,
        dstSize: Long,
        paint: PaintHolder
    ) {

        if (b == null) {
            b = Rect()
            c = Rect()
        }

        // Offsets and sizes are packed as two ints: x or width in the high half, y or height in the low half
        a.drawBitmap(
            o0_2.l(image),
            b!!.apply { left = (srcOffset shr 32).toInt()
                top = (srcOffset and 0xffffffffL).toInt()
                // Right and bottom are the start plus the size. For example, srcOffset (10 shl 32)
                // or 20 with srcSize (30 shl 32) or 40 gives the source rectangle 10,20 to 40,60.
                right = left + (srcSize shr 32).toInt()
                bottom = top + (srcSize and 0xffffffffL).toInt() },
            c!!.apply {
                // The destination always starts at the origin; e.g. dstSize (100 shl 32) or 50
                // gives 0,0 to 100,50.
                left = 0
                top = 0
                right = left + (dstSize shr 32).toInt()
                bottom = top + (dstSize and 0xffffffffL).toInt() },
            paint.value as Paint
        )
    }

    override fun drawPath(
        path: Path,
        paint: PaintHolder
    ) {
        // Only AndroidPath exposes internalPath. Any other Path type throws before anything is
        // drawn, and j applies the same rule to clipping.
        if (path !is AndroidPath) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        a.drawPath(
            path.internalPath,
            paint.value as Paint,
        )
    }

    override fun translate(
        dx: Float,
        dy: Float
    ) {
        a.translate(dx, dy)
    }

    override fun saveLayer(
        bounds: GeometryRect,
        paint: PaintHolder
    ) {
        a.saveLayer(
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.bottom,
            paint.value as Paint,
            NativeCanvas.ALL_SAVE_FLAG,
        )
    }

    override fun clipRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        clipOp: Int
    ) {
        // clipOp 0 subtracts the rectangle from the clip, and every other value intersects with
        // it.
        a.clipRect(
            left,
            top,
            right,
            bottom,
            if (clipOp == 0) Region.Op.DIFFERENCE else Region.Op.INTERSECT,
        )
    }

    override fun j(path: Path) {
        if (path !is AndroidPath) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        a.clipPath(path.internalPath, Region.Op.INTERSECT)
    }


}
