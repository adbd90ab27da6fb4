/*
 * Draws a coloured badge for a FleetUnit. caseIndex 0 shows the unit's status and any other value
 * shows its assignment. Each badge is a dot followed by the label text from FleetLabels,
 * uppercased, drawn with padding of 9 by 5 in the badge style.
 */
package app.ui

import java.util.Locale

import material.TextComposables
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import push.app.ui.FleetUnit
import androidx.compose.ui.Modifier

class FleetUnitLabel(
    @JvmField val text: FleetUnit,
    @JvmField val caseIndex: Int,
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        // Skips drawing when the low two change bits are 2 and the composer allows skipping.
        if (((changedArg as Int) and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return kotlin.Unit
        }
        when (caseIndex) {
            0 -> {
                val unit = text
                // Locale.ROOT keeps the uppercasing the same on every device locale, so a label
                // such as "en route" always becomes "● EN ROUTE".
                val label = "● " + FleetLabels.statusLabel(unit.status()).uppercase(Locale.ROOT)
                val color = FleetLabels.statusColor(unit.status(), composer)
                TextComposables.text(
                    label,
                    Modifier.padding(9.dp, 5.dp), color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppStyles.badgeStyle, composer, 48, 1572864, 65528)
            }
            else -> {
                val unit = text
                val label = "● " + FleetLabels.assignmentLabel(unit.assignment()).uppercase(Locale.ROOT)
                val color = FleetLabels.assignmentColor(unit.assignment(), composer)
                TextComposables.text(
                    label,
                    Modifier.padding(9.dp, 5.dp), color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppStyles.badgeStyle, composer, 48, 1572864, 65528)
            }
        }
        return kotlin.Unit
    }
}
