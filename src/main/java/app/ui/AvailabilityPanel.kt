/*
 * Supplies one of seven fixed Compose contents and exposes it in the three-argument function shape
 * of a composable lambda. The content is chosen once by caseIndex when the object is built. Every
 * variant reads availabilityState during composition, so a change to that state recomposes the
 * text. For case 0 the state decides whether an extra note appears; for the other cases it swaps
 * an idle label for a busy one.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.Dimens
import app.compose.compose
import app.theme.ThemeColors

internal class AvailabilityPanel(
    @JvmField val colors: ThemeColors,
    @JvmField val availabilityState: MutableState<Boolean>,
    @JvmField val caseIndex: Int
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * The branch is picked once here rather than on each invoke, so caseIndex has no further
     * effect after construction. Any index outside 0 to 5, including a negative one, falls to the
     * else branch with the send-request label.
     */
    private val content: @Composable (Any?) -> Unit = when (caseIndex) {
        0 -> { _ ->
            Column(Modifier.padding(horizontal = Dimens.screenPadding)) {
                Text(
                    "This tells your schedulers when you can work. It puts a note on their screen — it does not block them from asking, and it is not a request for time off.",
                    color = colors.mutedText,
                    style = AppTypography.bodySmall
                )
                // The second note and its 6dp spacer show only while the state is false. Once the
                // state turns true they drop out and only the first paragraph remains.
                if (!availabilityState.value) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "You have not set anything yet, so your schedulers see nothing — not \"available any time\", and not \"never\".",
                        color = colors.mutedText,
                        style = AppTypography.bodySmall
                    )
                }
            }
        }

        1 -> { _ ->
            Text(if (availabilityState.value) "Saving\u2026" else "Save", color = colors.accent)
        }

        // Unlike the other labels this one uses SectionLabelStyle, and both of its strings are
        // written in capitals.
        2 -> { _ ->
            Text(
                if (availabilityState.value) "SAVING\u2026" else "USE PHOTO",
                color = colors.accent,
                style = SectionLabelStyle
            )
        }

        3 -> { _ ->
            Text(if (availabilityState.value) "Stopping\u2026" else "Stop renewing", color = colors.accent)
        }

        4 -> { _ ->
            Text(if (availabilityState.value) "Joining\u2026" else "Join", color = colors.onAccent)
        }

        // Here true gives the hide label and false the show label, rather than a busy and an idle
        // text.
        5 -> { _ ->
            Text(
                if (availabilityState.value) "Hide pairing details" else "Pairing details",
                color = colors.mutedText
            )
        }

        else -> { _ ->
            Text(if (availabilityState.value) "Sending\u2026" else "Send request", color = colors.accent)
        }
    }

    // Composable lambdas are compiled as (scope, composer, changed) functions, so the call is forwarded as such.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composer.compose(changed) { content(scope) }
    }
}
