/*
 * Draws pads for leftPad and then rightPad through CallStateFactory.drawPad, then a faint accent
 * circle on top of both.
 */
package app.ui

import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.ThemeColors

class RingCanvasDrawer(val leftPad: kotlin.Float, val rightPad: kotlin.Float, val color: ThemeColors) : kotlin.jvm.functions.Function1<DrawScope, Unit> {
  override operator fun invoke(scope: DrawScope) {
    CallStateFactory.drawPad(scope, color, leftPad)
    CallStateFactory.drawPad(scope, color, rightPad)
    // The radius follows the shorter side: a 200 by 400 canvas gives 0.17 × 200 = 34 px, at 12%
    // alpha.
    scope.drawCircle(color.accent.copy(alpha = 0.12f), (((0.17f * scope.size.minDimension))))
  }
}
