/*
 * Describes a legend; the three-argument constructor sets holdFirstColorUntil to 0f.
 */
package app.ui

import androidx.compose.ui.graphics.Color

data class LegendSpec(
    val unit: String,
    val labels: List<String>,
    val colors: List<Color>,
    val holdFirstColorUntil: Float
) {
    constructor(unit: String, labels: List<String>, colors: List<Color>) : this(unit, labels, colors, 0f)
}
