/*
 * Draws one Text label whose wording, color and style are chosen by the integer variant fixed when
 * the instance is built. The class implements Function3 over a scope, the Composer and a change
 * bitmask, so an instance can be passed where composable content of that shape is expected. invoke
 * hands the changed mask to composer.compose, and the block inside selects a branch of the when.
 * Colors come from the ThemeColors held by the instance, and typography comes from AppTheme.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tt.push.app.R
import app.compose.compose
import app.theme.ShiftPlaceholder
import app.theme.ThemeColors

/** Label content for text buttons and list items, chosen by [variant]. */
internal class ActionButtonContent(

    private val colors: ThemeColors,

    /** Selects which label is shown. */
    private val variant: Int
) : Function3<Any, Composer, Int, Unit> {

    /**
     * Only variant and colors decide the output, and scope plays no part. Because variant is a
     * val, a given instance always draws the same label, so showing a different label takes a new
     * instance.
     */
    override fun invoke(scope: Any, composer: Composer, changed: Int): Unit = composer.compose(changed) { when (variant) {
        // No style is passed here, so this label uses the default Text style rather than
        // AppTheme.buttonLabel.
        0 -> Text("Type the code instead", color = colors.neutral)
        1 -> Text("CLOSE", style = AppTheme.buttonLabel, color = colors.neutral)
        2 -> Text("WITHDRAW", style = AppTheme.buttonLabel, color = colors.neutral)
        3 -> Text("OFFER TRADE", style = AppTheme.buttonLabel, color = colors.accent)
        4 -> Text("ACCEPT", style = AppTheme.buttonLabel, color = colors.accent)
        5 -> Text("CLAIM", style = AppTheme.buttonLabel, color = colors.accent)
        6 -> Text("CANCEL", style = AppTheme.buttonLabel, color = colors.neutral)
        7 -> Text("SET STATUS MESSAGE", style = AppTheme.buttonLabel, color = colors.accent)
        // Variants 6 and 8 draw the same fixed CANCEL text in the same colors.
        8 -> Text("CANCEL", style = AppTheme.buttonLabel, color = colors.neutral)
        9 -> Text("SAVE", style = AppTheme.buttonLabel, color = colors.accent)
        // Variants 10 to 12 load their text through stringResource, so the wording follows the
        // app's string resources rather than a fixed literal.
        10 -> Text(text = stringResource(R.string.action_save), color = colors.accent)
        11 -> Text(text = stringResource(R.string.action_cancel), color = colors.accent)
        12 -> Text(text = stringResource(R.string.action_cancel), color = colors.neutral)
        13 -> Text("Withdraw", color = colors.neutral)

        /* Empty-state text shown as a list item. */
        14 -> Text(
            "Nothing booked or requested.",
            style = AppTheme.typography.bodyMedium,
            color = colors.neutral,
            modifier = Modifier.padding(horizontal = ShiftPlaceholder.horizontalPadding, vertical = 12.dp)
        )

        // Variants 15, 19, 22, 23 and 27 use colors.danger.
        15 -> Text("Turn off", color = colors.danger)
        16 -> Text(text = stringResource(R.string.action_cancel), color = colors.neutral)
        17 -> Text("CANCEL", color = colors.neutral)
        // Variants 18 and 19 set FontWeight.W600 directly and take no buttonLabel style.
        18 -> Text("TRANSFER", color = colors.accent, fontWeight = FontWeight.W600)
        19 -> Text("REMOVE", color = colors.danger, fontWeight = FontWeight.W600)
        20 -> Text("CANCEL", color = colors.neutral)
        // Variants 21, 24, 25, 28 and any value outside 0 to 28 all draw the same cancel label.
        // Editing one of these branches leaves the others unchanged.
        21 -> Text(stringResource(R.string.talk_action_cancel_caps), style = AppTheme.buttonLabel, color = colors.neutral)
        22 -> Text(stringResource(R.string.talk_action_leave_caps), style = AppTheme.buttonLabel, color = colors.danger)
        23 -> Text(stringResource(R.string.talk_action_delete_caps), style = AppTheme.buttonLabel, color = colors.danger)
        24 -> Text(stringResource(R.string.talk_action_cancel_caps), style = AppTheme.buttonLabel, color = colors.neutral)
        25 -> Text(stringResource(R.string.talk_action_cancel_caps), style = AppTheme.buttonLabel, color = colors.neutral)
        26 -> Text(stringResource(R.string.talk_action_list_caps), style = AppTheme.buttonLabel, color = colors.accent)
        27 -> Text(stringResource(R.string.talk_action_raise_alert_caps), style = AppTheme.buttonLabel, color = colors.danger)
        28 -> Text(stringResource(R.string.talk_action_cancel_caps), style = AppTheme.buttonLabel, color = colors.neutral)

        else -> Text(stringResource(R.string.talk_action_cancel_caps), style = AppTheme.buttonLabel, color = colors.neutral)
    } }
}
