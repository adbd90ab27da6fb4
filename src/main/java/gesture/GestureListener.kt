/*
 * Handles double taps according to mode. Mode 0 consumes the double tap itself, and mode 1 records
 * the position of the second tap's down event on target. Any other mode defers to the base
 * listener, which returns false. Mode 1 requires target to be a ReplayPumpTask, or the cast throws
 * ClassCastException.
 */
package gesture

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import replay.ReplayPumpTask

class GestureListener(
        val target: Any,
        val mode: Int
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                // The tap position is read but not otherwise used
                e.x
                e.y
                return true
            }
            else -> return super.onDoubleTap(e)
        }
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        when (mode) {
            1 -> {
                // This callback fires for the down, move and up events of the second tap. Only the
                // down sets hasDoubleTap and doubleTap, yet every event is consumed.
                if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                    (target as ReplayPumpTask).hasDoubleTap = true
                    target.doubleTap = PointF(e.x, e.y)
                }
                return true
            }

            else -> return super.onDoubleTapEvent(e)
        }
    }
}
