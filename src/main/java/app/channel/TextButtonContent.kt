package app.channel

import app.theme.ThemeColors
import d0.g_2
import e1.RowScope
import tt.push.app.R
import u1.d6_2
import x1.Composer
import app.ui.ThemeDefaults

class TextButtonContent(
    private val colors: ThemeColors,
    private val mode: Int,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Modes 0 and 1 both draw the save label in the primary color; every other mode draws
        // cancel in the secondary color.
        when (mode) {
            0 -> {
                // Recomposes unless the low changed bits equal 16 and the composer allows
                // skipping; in that one case the group is skipped.
                if ((changed and 17) != 16 || !composer.skipping) {
                    d6_2.b(g_2.L(R.string.talk_action_save_caps, composer), null, colors.primary, 0L, null, null, 0L, null, 0L,
                        0, false, 0, 0, ThemeDefaults.buttonTextStyle, composer, 0, 1572864, 65530)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 17) != 16 || !composer.skipping) {
                    d6_2.b(g_2.L(R.string.talk_action_save_caps, composer), null, colors.primary, 0L, null, null, 0L, null, 0L,
                        0, false, 0, 0, ThemeDefaults.buttonTextStyle, composer, 0, 1572864, 65530)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 17) != 16 || !composer.skipping) {
                    d6_2.b(g_2.L(R.string.talk_action_cancel_caps, composer), null, colors.secondary, 0L, null, null, 0L, null, 0L,
                        0, false, 0, 0, ThemeDefaults.buttonTextStyle, composer, 0, 1572864, 65530)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
