package app.ui

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.dispatch2.AppHub
import app.theme.Dimens
import app.theme.ThemeColors
import app.theme.ThemeDefaults
import app.theme.ThemeLocals
import tt.push.app.R

/** The theme as the app.ui screens name it: the colours of the composition, the measures, the app's name. */
object AppColors {
    /** The colours of the composition. */
    val current: ThemeColors
        @Composable get() = ThemeLocals.LocalThemeColors.current

    /** The default background, for places outside a composition's theme. */
    val background: Color = Color(ThemeDefaults.background.toULong())

    val dimens: Dimens = Dimens

    /** The app's name as the launcher shows it. */
    fun appName(): String = AppHub.app.getString(R.string.app_name)
}

/** The typography the app.ui screens read as AppTypography: the app theme's. */
val AppTypography: Typography
    get() = AppTheme.typography

/** The small label over a device key (the verification screen's THIS DEVICE / THEIR DEVICE): monospaced. */
val Typography.monoLabel: androidx.compose.ui.text.TextStyle
    get() = labelSmall.copy(fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace)

/** The colours of the composition. */
@Composable
fun themeColors(): ThemeColors = ThemeLocals.colors
