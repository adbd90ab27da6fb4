/*
 * Mode 0 reports whether offset is above zero; any other mode reports whether offset is below
 * maximum.
 */
package app.ui.state

class ThresholdCheckLambda(
    val values: ScrollPosition,
    val mode: Int
) : () -> Boolean {
    override fun invoke(): Boolean = when (mode) {
        0 -> values.offset.floatValue > 0.0f
        else -> values.offset.floatValue < values.maximum.floatValue
    }
}
