package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** The composition locals of the app theme. */
object ThemeLocals {
    /** The org's colours; BrandingTheme.applyBranding provides them, the defaults stand outside it. */
    @JvmField
    val LocalThemeColors: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf {
        ThemeColors(
            ThemeDefaults.primary, ThemeDefaults.primary, ThemeDefaults.primary, ThemeDefaults.onPrimary,
            ThemeDefaults.background, ThemeDefaults.surface, ThemeDefaults.surfaceVariant, ThemeDefaults.outline,
            ThemeDefaults.accent, ThemeDefaults.textPrimary, ThemeDefaults.textSecondary, ThemeDefaults.textMuted,
            ThemeDefaults.divider, ThemeDefaults.danger, ThemeDefaults.warning, ThemeDefaults.success,
            ThemeDefaults.info, ThemeDefaults.highlight, "push.tt",
        )
    }

    /** The current colours. */
    val colors: ThemeColors
        @Composable get() = LocalThemeColors.current
}
