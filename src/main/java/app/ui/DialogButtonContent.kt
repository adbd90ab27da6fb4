/*
 * Draws one fixed piece of dialog or button content picked by an integer index, so a single class
 * instance can be passed wherever a one-argument composable lambda is expected. The constructor
 * fixes the palette and the index, and each call to invoke reads both and emits the matching Text
 * or Column, with nothing held between calls. Labels come either from string resources, resolved
 * during composition through stringResource, or from literal strings. Colors come from the
 * injected palette, so the same index can look different under another ThemeColors.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Dimens
import app.theme.ThemeColors
import tt.push.app.R

// Shared content for many button and list-item lambdas; caseIndex selects which one is drawn.
class DialogButtonContent(
    private val palette: ThemeColors,
    private val caseIndex: Int
) : @Composable (Any) -> Unit {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    override operator fun invoke(p1: Any) {
        // Indices 0 through 28 each have their own branch, and any other value, negative ones
        // included, falls to the else branch and draws the camera label. For example, caseIndex 29
        // and caseIndex -1 both give "Allow camera".
        when (caseIndex) {
                0 -> Text(
                    stringResource(R.string.action_add),
                    color = palette.accent)
                1 -> Text(
                    "Add another span",
                    color = palette.accent)
                // This is the only branch that draws more than one element: a section header
                // indented by Dimens.contentIndent, with 12 dp above it, laid out top to bottom.
                2 -> Column(
                    modifier = Modifier.padding(start = Dimens.contentIndent, top = 12.dp)
                ) {
                    // The divider and the 10 dp gap separate this header from whatever comes
                    // before it in the parent layout.
                    HorizontalDivider(); Spacer(modifier = Modifier.height(10.dp))
                    Text("Particular dates", color = palette.textPrimary, style = AppTheme.typography.titleSmall)
                    Text(
                        "A single day you cannot work. It replaces your usual week for that date only.",
                        color = palette.textSecondary, style = AppTheme.typography.bodySmall
                    )
                }
                3 -> Text(
                    "CANCEL",
                    color = palette.textSecondary, style = AppTheme.capsLabel)
                4 -> Text(
                    "Not now",
                    color = palette.textSecondary)
                // Some indices produce identical output: 5, 7 and 12; 3, 18 and 27; 4 and 10; 6
                // and 11; 13 and 14; 23 and 24. Editing one branch leaves its twins unchanged.
                5 -> Text(
                    "Close",
                    color = palette.accent)
                6 -> Text(
                    "Continue",
                    color = palette.accent)
                7 -> Text(
                    "Close",
                    color = palette.accent)
                8 -> Text(
                    stringResource(R.string.esim_install),
                    color = palette.accent)
                9 -> Text(
                    stringResource(R.string.esim_add_data),
                    color = palette.accent)
                10 -> Text(
                    "Not now",
                    color = palette.textSecondary)
                11 -> Text(
                    "Continue",
                    color = palette.accent)
                12 -> Text(
                    "Close",
                    color = palette.accent)
                13 -> Text(
                    "Stop this plan",
                    color = palette.textSecondary)
                14 -> Text(
                    "Stop this plan",
                    color = palette.textSecondary)
                15 -> Text(
                    "Keep it",
                    color = palette.textSecondary)
                // This is the only branch that sets its own padding and font size, 16 dp on every
                // side and 13 sp, because it shows a message rather than a button label.
                16 -> Text(
                    "Join a channel or add a contact before using PTT.",
                    color = palette.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
                17 -> Text(
                    "CONTINUE",
                    color = palette.accent, style = AppTheme.capsLabel)
                18 -> Text(
                    "CANCEL",
                    color = palette.textSecondary, style = AppTheme.capsLabel)
                19 -> Text(
                    "Copy pairing details",
                    color = palette.accent)
                // Branches 20, 21, 22 and 28 use palette.alert, and 23 and 24 use
                // palette.destructive. Both differ from the accent color used for confirming
                // labels such as Continue and Close.
                20 -> Text(
                    "Open VPN settings",
                    color = palette.alert)
                21 -> Text(
                    "Codes do not match",
                    color = palette.alert)
                22 -> Text(
                    "Leave off-grid group",
                    color = palette.alert)
                23 -> Text(
                    stringResource(R.string.action_remove),
                    color = palette.destructive)
                24 -> Text(
                    stringResource(R.string.action_remove),
                    color = palette.destructive)
                25 -> Text(
                    stringResource(R.string.action_cancel),
                    color = palette.textSecondary)
                26 -> Text(
                    "Enter coordinates instead",
                    color = palette.textSecondary)
                27 -> Text(
                    "CANCEL",
                    color = palette.textSecondary, style = AppTheme.capsLabel)
                28 -> Text(
                    "SIGN OUT",
                    color = palette.alert, style = AppTheme.capsLabel)
                else -> Text(
                    "Allow camera",
                    color = palette.accent)
            }
    }
}
