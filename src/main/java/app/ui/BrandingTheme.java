/*
 * Builds the app's colour theme from the current organisation's branding and provides it to
 * composable content. It also offers helpers that read the theme back and pick padding from screen
 * height. applyBranding derives a brand colour, lighter and darker shades, and an on-brand text
 * colour, and fills the rest of ThemeColors from ThemeDefaults. It provides the result through
 * ThemeLocals.LocalThemeColors, and currentBrand reads it back from inside the content.
 * applyBranding and getBrandName read the org from AppHub each time they run.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.compose.Lowered;
import app.dispatch2.AppHub;
import app.theme.ColorScheme;
import app.theme.ShiftPlaceholder;
import app.theme.ThemeColors;
import app.theme.ThemeDefaults;
import app.theme.ThemeLocals;
import push.app.core.Org;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import push.app.core.OrgBranding;

public abstract class BrandingTheme {

    public static final ThemeDefaults colors = ThemeDefaults.INSTANCE;

    public static final ShiftPlaceholder shapes = ShiftPlaceholder.INSTANCE;

    public static final ColorScheme typography = ColorScheme.INSTANCE;

    /**
     * Restartable composable: when the low two bits of changed equal 2 and the composer is
     * skipping, the whole body is skipped and the earlier output stays.
     */
    public static final void applyBranding(ComposableLambda content, Composer composer, int changed) {
        composer.startRestartGroup(-1568620514);
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Org org = AppHub.INSTANCE.getOrg();
            OrgBranding branding;
            String primaryColor;
            if (org != null && (branding = org.getBranding()) != null) {
                primaryColor = branding.getPrimaryColor();
            } else {
                primaryColor = null;
            }

            long brandColor;
            // Only a seven-character string starting with '#' is parsed. A "#RRGGBB" value reaches
            // parseColor, while null, short forms such as "#FFF" and eight-digit alpha forms go
            // straight to ThemeDefaults.primary.
            if (primaryColor != null && primaryColor.length() == 7 && StringsKt.startsWith(primaryColor, "#", false)) {
                Object parsed;
                // Any Throwable from parsing, such as a '#' followed by non-hex characters, is
                // kept as a failure result and replaced by ThemeDefaults.primary instead of
                // escaping composition.
                try {
                    long argb = ColorKt.Color(Color.parseColor(primaryColor));
                    parsed = Long.valueOf(argb);
                } catch (Throwable failure) {
                    parsed = ResultKt.createFailure(failure);
                }
                Long fallback = Long.valueOf(ThemeDefaults.primary);
                brandColor = ((Long) (parsed instanceof Result.Failure ? fallback : parsed)).longValue();
            } else {
                brandColor = ThemeDefaults.primary;
            }

            String brandName = getBrandName();
            long lighter = Lowered.lerpColor(brandColor, Lowered.colorWhite(), 0.22F);
            long darker = Lowered.lerpColor(brandColor, Lowered.colorBlack(), 0.18F);
            // Weighted brightness of the brand colour picks the text colour drawn on it.
            float red = Lowered.colorRed(brandColor) * 0.299F;
            float redGreen = Lowered.colorGreen(brandColor) * 0.587F + red;
            // If the channel accessors return fractions from 0 to 1, pure blue scores 0.114 and
            // gets ThemeDefaults.onPrimary, while pure yellow scores 0.886, above 0.5, and gets
            // the fixed colour constant.
            long onBrand = Lowered.colorBlue(brandColor) * 0.114F + redGreen > 0.5F ? ColorKt.Color(4279243546L) : ThemeDefaults.onPrimary;

            ThemeColors themeColors = new ThemeColors(
                    brandColor,
                    lighter,
                    darker,
                    onBrand,
                    ThemeDefaults.background,
                    ThemeDefaults.surface,
                    ThemeDefaults.surfaceVariant,
                    ThemeDefaults.outline,
                    ThemeDefaults.accent,
                    ThemeDefaults.textPrimary,
                    ThemeDefaults.textSecondary,
                    ThemeDefaults.textMuted,
                    ThemeDefaults.divider,
                    ThemeDefaults.danger,
                    ThemeDefaults.warning,
                    ThemeDefaults.success,
                    ThemeDefaults.info,
                    ThemeDefaults.highlight,
                    brandName
            );
            // The content runs inside this provider, so only what it composes sees these brand
            // colours through LocalThemeColors.
            CompositionLocalKt.CompositionLocalProvider(
                    ThemeLocals.LocalThemeColors.provides(themeColors),
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1359766750, true, new ScreenContentLambda(28, themeColors, content), composer, 54),
                    composer,
                    56
            );
        }
        // When Compose returns a restart scope, the scope receives a SectionContent holding the
        // same content and changed value, which is called to recompose this group alone.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SectionContent(content, changed, 1));
        }
    }

    public static final boolean isCompactScreen(Composer composer) {
        // Heights below 480 dp count as compact: 479 is compact, 480 is not.
        return ((Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).screenHeightDp < 480;
    }

    public static final ThemeColors currentBrand(Composer composer) {
        return (ThemeColors) composer.consume(ThemeLocals.LocalThemeColors);
    }

    public static final ShiftPlaceholder getShapes() {
        return shapes;
    }

    /**
     * Goes through isCompactScreen, so the padding switches when the screen height crosses 480 dp.
     */
    public static final float contentPaddingFor(Composer composer) {
        float padding;
        if (isCompactScreen(composer)) {
            padding = ShiftPlaceholder.getCompactPadding();
        } else {
            padding = ShiftPlaceholder.getDefaultPadding();
        }

        return padding;
    }

    /**
     * Returns the org's product name when the org, its branding and the name are all non-null; a
     * null at any step gives the built-in default name.
     */
    public static final String getBrandName() {
        Org org = AppHub.INSTANCE.getOrg();
        if (org != null) {
            OrgBranding branding = org.getBranding();
            if (branding != null) {
                String name = branding.getProductName();
                if (name != null) {
                    return name;
                }
            }
        }

        return "push.tt";
    }
}
