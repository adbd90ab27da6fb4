package app.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * The colours of the app when the organisation sets no branding, one for each ThemeColors slot
 * (packed Color values). BrandingTheme.applyBranding builds ThemeColors from them.
 */
public final class ThemeDefaults {

    public static final ThemeDefaults INSTANCE = new ThemeDefaults();

    public static final long primary = ColorKt.Color(0xFF2F7CF6L);
    public static final long onPrimary = ColorKt.Color(0xFFFFFFFFL);
    public static final long background = ColorKt.Color(0xFF10131AL);
    public static final long surface = ColorKt.Color(0xFF1A1F29L);
    public static final long surfaceVariant = ColorKt.Color(0xFF252B37L);
    public static final long outline = ColorKt.Color(0xFF3A4250L);
    public static final long accent = ColorKt.Color(0xFF4C9AFFL);
    public static final long textPrimary = ColorKt.Color(0xFFE8ECF2L);
    public static final long textSecondary = ColorKt.Color(0xFFA7B0BEL);
    public static final long textMuted = ColorKt.Color(0xFF6E7787L);
    public static final long divider = ColorKt.Color(0xFF2A303CL);
    public static final long danger = ColorKt.Color(0xFFEF5350L);
    public static final long warning = ColorKt.Color(0xFFFFB020L);
    public static final long success = ColorKt.Color(0xFF3DDC84L);
    public static final long info = ColorKt.Color(0xFF4FC3F7L);
    public static final long highlight = ColorKt.Color(0xFFFFD54FL);

    private ThemeDefaults() {
    }
}
