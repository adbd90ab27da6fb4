package app.ui

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.ThemeColors
import app.theme.ThemeLocals

/** The app theme as the screens read it: colours of the composition, typography and text style. */
object AppTheme {
    @JvmField
    val typography: Typography = Typography()

    /** The text style ThemeDefaults hands out as `shapes`: the body text. */
    @JvmField
    val shapes: TextStyle = typography.bodyMedium

    /** The label of text buttons (CLAIM, WITHDRAW, ...). */
    @JvmField
    val buttonLabel: TextStyle = typography.labelLarge

    /** Labels written in capitals (CANCEL, CONTINUE, SIGN OUT): the text buttons' style. */
    @JvmField
    val capsLabel: TextStyle = typography.labelLarge

    val colors: ThemeColors
        @Composable get() = ThemeLocals.LocalThemeColors.current

    /** A short screen (under 600 dp high), where the panels drop their secondary lines. */
    val compact: Boolean
        @Composable get() = androidx.compose.ui.platform.LocalConfiguration.current.screenHeightDp < 600
}
