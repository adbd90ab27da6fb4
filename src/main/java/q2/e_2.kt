package q2

import q2.AndroidCanvas
import androidx.compose.ui.graphics.Canvas
import android.graphics.Canvas as NativeCanvas

object e_2 {
    // Initial canvas of every new AndroidCanvas
    @JvmField
    val a = NativeCanvas()

    /**
     * Throws ClassCastException for any canvas that is not an AndroidCanvas.
     */
    @JvmStatic
    fun a(canvas: Canvas): NativeCanvas = (canvas as AndroidCanvas).a
}
