/*
 * Picks one of thirty composable content branches by its variant number. The branches cover dialog
 * titles and body text, Back, Close and Search icons, search placeholders, a CARRIER label, an
 * online toggle and several themed icons. Each invocation casts the first argument to a Composer
 * and the second to an Integer of flags, then tests both. It either emits the branch's content,
 * coloured from the stored ThemeColors, or calls R() on the composer instead. Two branches build
 * their vector icon on first use and keep it in a static field that every later call reads.
 */
package app.ui;

import app.compat.util.ModifierExt;
import app.compat.util.ResultUtils;
import app.compat.util.WeatherUtils;
import app.dispatch2.AppHub;
import app.theme.ThemeColors;
import sa.Unit;

/** Composable lambda bodies selected by {@code variant}; each one skips when the composer allows it. */
public final class ScreenContentLambda5 implements gb.Function2 {
    /**
     * Variants 0 to 28 select their own case. Every other value, negative ones included, falls
     * through to the default Search icon.
     */
    public final int variant;
    /**
     * This is the only colour source for every branch. Each branch reads one of its fields, such
     * as colorScheme, colorSchemeLight, colorSchemeAccent or colorSchemeError.
     */
    public final ThemeColors colors;

    /**
     * The int comes second in the parameter list, but it sets the variant field.
     */
    public ScreenContentLambda5(ThemeColors colors, int i) {
        this.variant = i;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // Shared return value: every branch only emits content and returns Unit.
        Unit unit = Unit.INSTANCE;
        ThemeColors colors = this.colors;
        switch (i) {
            case 0:
                x1.Composer composer = (x1.Composer) obj;
                // Content is emitted unless the low two bits of the flags equal 2 and E() also
                // returns true. For example, flags 6 has low bits 2, so the outcome then depends
                // on E(), while flags 3 always draws. The same test opens every branch below.
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.E()) {
                    // Variant 0 draws a confirmation title in colorScheme with
                    // pl.AppStyles.dialogStyle.
                    u1.Text.b("Are you sure?", null, colors.colorScheme, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.AppStyles.dialogStyle, composer, 6, 0, 65530);
                } else {
                    composer.R();
                }
                return unit;
            case 1:
                x1.Composer composer2 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer2.E()) {
                    // Variants 1, 2, 13, 14, 16 and 26 draw the same Back icon, so passing any of
                    // them gives the same result.
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer2, 48, 4);
                } else {
                    composer2.R();
                }
                return unit;
            case 2:
                x1.Composer composer3 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer3.E()) {
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer3, 48, 4);
                } else {
                    composer3.R();
                }
                return unit;
            case 3:
                x1.Composer composer4 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer4.E()) {
                    // Variant 3 passes colorSchemeOnAccent, bg.Dimens.iconSize and
                    // colorSchemeAccent, plus a final int of 16. The other renderIcon branches
                    // (18, 20, 22, 23, 24 and 25) pass 0.0f, 0L and 28 instead.
                    w2.ImageVector icon = ResultUtils.getDefaultIcon();
                    long onAccent = colors.colorSchemeOnAccent;
                    long accent = colors.colorSchemeAccent;
                    CallStateFactory.renderIcon(icon, onAccent, bg.Dimens.iconSize, accent, composer4, 0, 16);
                } else {
                    composer4.R();
                }
                return unit;
            case 4:
                x1.Composer composer5 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer5.E()) {
                    u1.IconKt.b(sc.CloseIcons.getClose(), "Close", null, colors.colorSchemeLight, composer5, 48, 4);
                } else {
                    composer5.R();
                }
                return unit;
            case 5:
                x1.Composer composer6 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer6.E()) {
                    // Placeholder for the people search field. It passes null where the dialog
                    // texts pass a style, and 131066 as the last int instead of 65530.
                    u1.Text.b("Search people, or type a username", null, colors.colorSchemePlaceholder, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 6, 0, 131066);
                } else {
                    composer6.R();
                }
                return unit;
            case 6:
                x1.Composer composer7 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer7.E()) {
                    u1.IconKt.b(c0.ComparatorsKt.getTitleText(), null, null, colors.colorSchemeLight, composer7, 48, 4);
                } else {
                    composer7.R();
                }
                return unit;
            case 7:
                x1.Composer composer8 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer8.E()) {
                    // Variants 7 to 12 all draw the same CARRIER label in colorSchemeLight, so
                    // they differ only in the number the caller passes.
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer8, 6);
                } else {
                    composer8.R();
                }
                return unit;
            case 8:
                x1.Composer composer9 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer9.E()) {
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer9, 6);
                } else {
                    composer9.R();
                }
                return unit;
            case 9:
                x1.Composer composer10 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer10.E()) {
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer10, 6);
                } else {
                    composer10.R();
                }
                return unit;
            case 10:
                x1.Composer composer11 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer11.E()) {
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer11, 6);
                } else {
                    composer11.R();
                }
                return unit;
            case 11:
                x1.Composer composer12 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer12.E()) {
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer12, 6);
                } else {
                    composer12.R();
                }
                return unit;
            case 12:
                x1.Composer composer13 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer13.E()) {
                    PhoneScreensKt.renderStatusLabel("CARRIER", colors.colorSchemeLight, composer13, 6);
                } else {
                    composer13.R();
                }
                return unit;
            case 13:
                x1.Composer composer14 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer14.E()) {
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer14, 48, 4);
                } else {
                    composer14.R();
                }
                return unit;
            case 14:
                x1.Composer composer15 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer15.E()) {
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer15, 48, 4);
                } else {
                    composer15.R();
                }
                return unit;
            case 15:
                x1.Composer composer16 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer16.E()) {
                    // Variant 15 supplies only colorSchemeVibrant to u1.r_2.a.a and leaves the
                    // other leading arguments at null or zero.
                    u1.r_2.a.a(null, 0.0f, 0.0f, null, colors.colorSchemeVibrant, composer16, 196608, 15);
                } else {
                    composer16.R();
                }
                return unit;
            case 16:
                x1.Composer composer17 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer17.E()) {
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer17, 48, 4);
                } else {
                    composer17.R();
                }
                return unit;
            case 17:
                x1.Composer composer18 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer18.E()) {
                    // Variant 17 is the sign-out title, built like variant 0 with the same dialog
                    // style.
                    u1.Text.b("Sign out?", null, colors.colorScheme, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.AppStyles.dialogStyle, composer18, 6, 0, 65530);
                } else {
                    composer18.R();
                }
                return unit;
            case 18:
                x1.Composer composer19 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer19.E()) {
                    // Variants 18 and 24 take group icons from two different helpers, WeatherUtils
                    // and ib.MathUtils, and both tint them with colorSchemeHint.
                    CallStateFactory.renderIcon(WeatherUtils.getGroupsIcon(), colors.colorSchemeHint, 0.0f, 0L, composer19, 0, 28);
                } else {
                    composer19.R();
                }
                return unit;
            case 19:
                x1.Composer composer20 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer20.E()) {
                    // Sign-out body text in colorSchemeLight with pl.AppStyles.bodyStyle. The int
                    // right after the composer is 0 here, where the title texts pass 6.
                    u1.Text.b("You'll stop receiving messages on this device until you sign back in. Your encryption key stays on the device, so your encrypted channels will still work when you return.", null, colors.colorSchemeLight, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, pl.AppStyles.bodyStyle, composer20, 0, 0, 65530);
                } else {
                    composer20.R();
                }
                return unit;
            case 20:
                x1.Composer composer21 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer21.E()) {
                    // Icon is built once and cached
                    w2.ImageVector imageVector = xe.CloudLayers.notificationsOffIcon;
                    // The path commands below run only while xe.CloudLayers.notificationsOffIcon
                    // is still null.
                    if (imageVector == null) {
                        w2.ImageVector.Builder builder = new w2.ImageVector.Builder("Filled.NotificationsOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = w2.IconDefaults.a;
                        q2.SolidColor fill = new q2.SolidColor(q2.ColorDefaults.b);
                        // All the calls below act on this one path object, whose A field is handed
                        // to the builder at the end.
                        androidx.camera.core.impl.q1 path = o6.ComposeHelpers.g(20.0f, 18.69f, 7.84f, 6.14f);
                        path.r(5.27f, 3.49f);
                        path.r(4.0f, 4.76f);
                        path.s(2.8f, 2.8f);
                        path.A(0.01f);
                        path.l(-0.52f, 0.99f, -0.8f, 2.16f, -0.8f, 3.42f);
                        path.A(5.0f);
                        path.s(-2.0f, 2.0f);
                        path.A(1.0f);
                        path.p(13.73f);
                        path.s(2.0f, 2.0f);
                        path.r(21.0f, 19.72f);
                        path.s(-1.0f, -1.03f);
                        path.i();
                        path.t(12.0f, 22.0f);
                        path.l(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
                        path.p(-4.0f);
                        path.l(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
                        o6.ComposeHelpers.x(path, 18.0f, 14.68f, 18.0f, 11.0f);
                        path.l(0.0f, -3.08f, -1.64f, -5.64f, -4.5f, -6.32f);
                        path.r(13.5f, 4.0f);
                        path.l(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f);
                        path.v(-1.5f, 0.67f, -1.5f, 1.5f);
                        path.A(0.68f);
                        path.l(-0.15f, 0.03f, -0.29f, 0.08f, -0.42f, 0.12f);
                        path.l(-0.1f, 0.03f, -0.2f, 0.07f, -0.3f, 0.11f);
                        path.p(-0.01f);
                        path.l(-0.01f, 0.0f, -0.01f, 0.0f, -0.02f, 0.01f);
                        path.l(-0.23f, 0.09f, -0.46f, 0.2f, -0.68f, 0.31f);
                        path.l(0.0f, 0.0f, -0.01f, 0.0f, -0.01f, 0.01f);
                        path.r(18.0f, 14.68f);
                        path.i();
                        // Adds path.A to the builder with the solid fill, then builds the vector
                        // from it.
                        w2.ImageVector.Builder.a(builder, path.A, 0, fill, 1.0f, 2, 1.0f);
                        imageVector = builder.b();
                        // The field is static, so later invocations, including those on other
                        // ScreenContentLambda5 instances, skip the building step.
                        xe.CloudLayers.notificationsOffIcon = imageVector;
                    }
                    // The icon is drawn in colorSchemeError with the same call shape as the other
                    // icon branches.
                    CallStateFactory.renderIcon(imageVector, colors.colorSchemeError, 0.0f, 0L, composer21, 0, 28);
                } else {
                    composer21.R();
                }
                return unit;
            case 21:
                x1.Composer composer22 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer22.E()) {
                    AppHub appHub = AppHub.INSTANCE;
                    // The online flag is read from AppHub on each pass through this branch. It is
                    // passed as the first argument to the material3 component, together with the
                    // change callback.
                    boolean online = AppHub.isOnline2();
                    Object remembered = composer22.N();
                    Object composerEmpty = x1.ComposerEmpty.a;
                    // The object read from the composer is compared with the ComposerEmpty.a
                    // sentinel. Only on a match is a new ItemLabelMapper(8) created and given to
                    // g0. Otherwise the object that was read is itself cast to the change
                    // callback.
                    if (remembered == composerEmpty) {
                        remembered = new ItemLabelMapper(8);
                        composer22.g0(remembered);
                    }
                    gb.Function1 onChange = (gb.Function1) remembered;
                    // A second colour is derived from colorSchemeAccent through ColorDefaults.b
                    // with factor 0.55f, then passed alongside the accent to ButtonComposables.j.
                    long trackColor = q2.ColorDefaults.b(0.55f, colors.colorSchemeAccent);
                    androidx.compose.material3.a_2.a(online, onChange, null, false, u1.ButtonComposables.j(colors.colorSchemeAccent, trackColor, 0L, 0L, 0L, composer22, 65532), composer22, 48, 92);
                } else {
                    composer22.R();
                }
                return unit;
            case 22:
                x1.Composer composer23 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer23.E()) {
                    // Icon is built once and cached
                    w2.ImageVector imageVector2 = ResultUtils.switchAccountIcon;
                    // Variant 22 uses the same build-on-null step as variant 20, with
                    // ResultUtils.switchAccountIcon as the store.
                    if (imageVector2 == null) {
                        w2.ImageVector.Builder builder2 = new w2.ImageVector.Builder("Filled.SwitchAccount", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType2 = w2.IconDefaults.a;
                        q2.SolidColor fill2 = new q2.SolidColor(q2.ColorDefaults.b);
                        // Unlike variant 20, the path object here is constructed directly instead
                        // of through ComposeHelpers.g.
                        androidx.camera.core.impl.q1 path2 = new androidx.camera.core.impl.q1(3, false);
                        path2.t(4.0f, 6.0f);
                        path2.r(2.0f, 6.0f);
                        path2.A(14.0f);
                        path2.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path2.p(14.0f);
                        path2.A(-2.0f);
                        path2.r(4.0f, 20.0f);
                        path2.r(4.0f, 6.0f);
                        path2.i();
                        path2.t(20.0f, 2.0f);
                        path2.r(8.0f, 2.0f);
                        path2.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path2.A(12.0f);
                        path2.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path2.p(12.0f);
                        path2.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path2.r(22.0f, 4.0f);
                        path2.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        path2.i();
                        path2.t(14.0f, 4.0f);
                        path2.l(1.66f, 0.0f, 3.0f, 1.34f, 3.0f, 3.0f);
                        path2.v(-1.34f, 3.0f, -3.0f, 3.0f);
                        path2.v(-3.0f, -1.34f, -3.0f, -3.0f);
                        path2.v(1.34f, -3.0f, 3.0f, -3.0f);
                        o6.ComposeHelpers.x(path2, 20.0f, 16.0f, 8.0f, 16.0f);
                        path2.A(-1.5f);
                        path2.l(0.0f, -1.99f, 4.0f, -3.0f, 6.0f, -3.0f);
                        path2.v(6.0f, 1.01f, 6.0f, 3.0f);
                        path2.r(20.0f, 16.0f);
                        path2.i();
                        w2.ImageVector.Builder.a(builder2, path2.A, 0, fill2, 1.0f, 2, 1.0f);
                        imageVector2 = builder2.b();
                        // Storing the vector means the next call finds a non-null field and goes
                        // straight to drawing it in colorSchemeAccent.
                        ResultUtils.switchAccountIcon = imageVector2;
                    }
                    CallStateFactory.renderIcon(imageVector2, colors.colorSchemeAccent, 0.0f, 0L, composer23, 0, 28);
                } else {
                    composer23.R();
                }
                return unit;
            case 23:
                x1.Composer composer24 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer24.E()) {
                    // Variant 23 draws the location icon from kc.LocationFinder in
                    // colorSchemeAccent.
                    CallStateFactory.renderIcon(kc.LocationFinder.getLocationIcon(), colors.colorSchemeAccent, 0.0f, 0L, composer24, 0, 28);
                } else {
                    composer24.R();
                }
                return unit;
            case 24:
                x1.Composer composer25 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer25.E()) {
                    CallStateFactory.renderIcon(ib.MathUtils.getGroupsIcon(), colors.colorSchemeHint, 0.0f, 0L, composer25, 0, 28);
                } else {
                    composer25.R();
                }
                return unit;
            case 25:
                x1.Composer composer26 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer26.E()) {
                    // Variant 25 draws the mail icon from j7.LogSanitizer in colorSchemeError.
                    CallStateFactory.renderIcon(j7.LogSanitizer.getMailIcon(), colors.colorSchemeError, 0.0f, 0L, composer26, 0, 28);
                } else {
                    composer26.R();
                }
                return unit;
            case 26:
                x1.Composer composer27 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer27.E()) {
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Back", null, colors.colorScheme, composer27, 48, 4);
                } else {
                    composer27.R();
                }
                return unit;
            case 27:
                x1.Composer composer28 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer28.E()) {
                    // Same icon and colour as the Back branches, but with the description "Close
                    // search".
                    u1.IconKt.b(ModifierExt.getNavigationTitle(), "Close search", null, colors.colorScheme, composer28, 48, 4);
                } else {
                    composer28.R();
                }
                return unit;
            case 28:
                x1.Composer composer29 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer29.E()) {
                    // Contacts search placeholder, built like variant 5 with its own wording.
                    u1.Text.b("Search contacts", null, colors.colorSchemePlaceholder, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer29, 6, 0, 131066);
                } else {
                    composer29.R();
                }
                return unit;
            // Reached for 29 and for any value outside 0 to 28. It draws the title-text icon with
            // the description "Search", whereas variant 6 draws the same icon with no description.
            default:
                x1.Composer composer30 = (x1.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer30.E()) {
                    u1.IconKt.b(c0.ComparatorsKt.getTitleText(), "Search", null, colors.colorSchemeLight, composer30, 48, 4);
                } else {
                    composer30.R();
                }
                return unit;
        }
    }
}
