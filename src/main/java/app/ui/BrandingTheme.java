package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.dispatch2.AppHub;
import app.theme.ColorScheme;
import app.theme.ShiftPlaceholder;
import app.theme.ThemeColors;
import app.theme.ThemeDefaults;
import app.theme.ThemeLocals;
import push.app.core.Org;
import push.app.core.OrgBranding;

/**
 * Builds the app theme from the organisation's branding and exposes shared theme lookups.
 */
public abstract class BrandingTheme {

    public static final ThemeDefaults colors = ThemeDefaults.INSTANCE;

    public static final ShiftPlaceholder shapes = ShiftPlaceholder.INSTANCE;

    public static final ColorScheme typography = ColorScheme.INSTANCE;

    /**
     * Provides ThemeColors derived from the organisation's primary colour to content.
     */
    public static final void applyBranding(f2.a_2 content, x1.o_2 composer, int changed) {
        composer.Y(-1568620514);
        // Skips recomposition when the low bits of changed are 2 and the composer can skip.
        if ((changed & 3) == 2 && composer.E()) {
            composer.R();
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
            // Only a 7-character "#RRGGBB" string is parsed. Any other form, or a missing org or
            // branding, uses the default background.
            if (primaryColor != null && primaryColor.length() == 7 && ob.s_2.s0(primaryColor, "#", false)) {
                Object parsed;
                try {
                    long argb = q2.o0_2.c(Color.parseColor(primaryColor));
                    parsed = new q2.w_2(argb);
                } catch (Throwable failure) {
                    // A parse exception is stored as a failure result, which then selects the
                    // fallback colour below.
                    parsed = af.e_2.o(failure);
                }
                q2.w_2 fallback = new q2.w_2(ThemeDefaults.background);
                brandColor = ((q2.w_2) (parsed instanceof sa.n_2 ? fallback : parsed)).a;
            } else {
                brandColor = ThemeDefaults.background;
            }

            String brandName = getBrandName();
            // Lighter mixes 22% toward one fixed colour and darker mixes 18% toward another.
            long lighter = q2.o0_2.q(brandColor, q2.w_2.c, 0.22F);
            long darker = q2.o0_2.q(brandColor, q2.w_2.b, 0.18F);
            // Weighted brightness of the brand colour picks the text colour drawn on it.
            float red = q2.w_2.h(brandColor) * 0.299F;
            float redGreen = q2.w_2.g(brandColor) * 0.587F + red;
            long onBrand = q2.w_2.e(brandColor) * 0.114F + redGreen > 0.5F ? q2.o0_2.d(4279243546L) : ThemeDefaults.text;

            ThemeColors themeColors = new ThemeColors(
                    brandColor,
                    lighter,
                    darker,
                    onBrand,
                    ThemeDefaults.surface,
                    ThemeDefaults.surfaceVariant,
                    ThemeDefaults.border,
                    ThemeDefaults.muted,
                    ThemeDefaults.accent,
                    ThemeDefaults.success,
                    ThemeDefaults.warning,
                    ThemeDefaults.danger,
                    ThemeDefaults.info,
                    ThemeDefaults.link,
                    ThemeDefaults.highlight,
                    ThemeDefaults.shadow,
                    ThemeDefaults.overlay,
                    ThemeDefaults.divider,
                    brandName
            );
            x1.d_2.a(
                    ThemeLocals.LocalThemeColors.a(themeColors),
                    f2.f_2.b(1359766750, new ScreenContentLambda(28, themeColors, content), composer),
                    composer,
                    56
            );
        }
        // Registers a restart lambda with the same content and flags so this scope can recompose
        // alone.
        x1.i1_2 scope = composer.v();
        if (scope != null) {
            scope.d = new SectionContent(content, changed, 1);
        }
    }

    public static final boolean isCompactScreen(x1.o_2 composer) {
        // A screen shorter than 480 dp counts as compact.
        return ((Configuration) composer.k(AndroidCompositionLocals_androidKt.a)).screenHeightDp < 480;
    }

    public static final ThemeColors currentBrand(x1.o_2 composer) {
        return (ThemeColors) composer.k(ThemeLocals.LocalThemeColors);
    }

    public static final ShiftPlaceholder getShapes() {
        return shapes;
    }

    public static final float contentPaddingFor(x1.o_2 composer) {
        float padding;
        if (isCompactScreen(composer)) {
            padding = ShiftPlaceholder.compactPadding;
        } else {
            padding = ShiftPlaceholder.defaultPadding;
        }

        return padding;
    }

    /**
     * Uses the branding product name when one is set, otherwise "push.tt".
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
