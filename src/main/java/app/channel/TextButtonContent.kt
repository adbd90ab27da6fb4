/*
 * Draws the label of a text button row and works directly with the Composer. Modes 0 and 1 draw
 * the save label in the primary colour. Other modes draw the cancel label in the secondary colour,
 * all with the shared button text style.
 */
package app.channel

import app.theme.ThemeColors
import androidx.compose.ui.res.stringResource
import app.compose.composeValue
import androidx.compose.foundation.layout.RowScope
import tt.push.app.R
import app.compose.text
import androidx.compose.runtime.Composer
import app.ui.ThemeDefaults

class TextButtonContent(
    private val colors: ThemeColors,
    private val mode: Int,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // changed is masked with 17, which keeps bits 1 and 16. The group is skipped only
                // when the result is exactly 16 and the composer is skipping. For example, changed
                // 16 gives 16 and can skip, while changed 17 gives 17 and always draws.
                if ((changed and 17) != 16 || !composer.skipping) {
                    // The label text comes from the string resource through composeValue, so it
                    // follows the current locale.
                    text(composer.composeValue { stringResource(R.string.talk_action_save_caps) }, colors.primary,
                        ThemeDefaults.buttonTextStyle, composer, 0)
                } else {
                    // Skipping keeps the previously emitted text for this group.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 17) != 16 || !composer.skipping) {
                    text(composer.composeValue { stringResource(R.string.talk_action_save_caps) }, colors.primary,
                        ThemeDefaults.buttonTextStyle, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 17) != 16 || !composer.skipping) {
                    // Cancel uses the secondary colour, unlike the two save modes.
                    text(composer.composeValue { stringResource(R.string.talk_action_cancel_caps) }, colors.secondary,
                        ThemeDefaults.buttonTextStyle, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
