/*
 * Supplies small composable bodies for the screens: labels, icons, back buttons, toggles and
 * read-only settings rows, one body for each caseIndex from 0 to 28 plus a default. Each invoke
 * casts its first argument to the Composer and its second to the changed Integer, then either
 * skips or draws. Some bodies read live app state while drawing, such as AppHub connection flags,
 * SafetyMonitor.monitoring and the vault fingerprint. Two build vector icons lazily and keep them
 * in static fields of Concurrency and ComparatorsKt.
 */
package app.ui;

import app.compat.util.ModifierExt;
import app.compat.util.ResultUtils;
import app.compat.util.WeatherUtils;
import app.dispatch2.AppHub;
import app.push.events.ApiClient;
import app.ui.BrandingTheme;
import app.camera.task.Concurrency;
import syveria.LoneWorkerScope;
import syveria.SafetyMonitor;
import modifier.ModifierCompanion;
import resources.StringResources;
import styles.AppTheme2;
import tt.push.app.R;

// Composable bodies chosen by caseIndex; each one skips when the composer reports nothing changed.
public final class ScreenBodyLambda implements functions.SuspendFunction2 {
    /**
     * Fixed per instance, so one instance always draws the same body; values outside 0 to 28,
     * negative ones included, fall to the default note label.
     */
    public final int caseIndex;

    public ScreenBodyLambda(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Every branch returns Unit. The first argument must be a Composer and the second a non-null
     * Integer, or the cast or the unboxing throws before anything is drawn.
     */
    @Override
    public final Object invoke(Object value, Object changed) {
        switch (caseIndex) {
            case 0:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    // Skips only when the low two bits of changed equal 2 and the composer also
                    // allows skipping. Changed 6 (binary 110) gives 2 and may skip; 7 gives 3 and
                    // always draws. Every other branch repeats this same test.
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Only the literal sign-out explanation is supplied; colour, size and
                        // style are passed as 0L or null, so nothing brand-specific is applied
                        // here.
                        material.Text.Text("The phone will stop forwarding and return to sign-in. An administrator must still revoke the Bridge in Console.",
                                null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 1:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Input label with no brand colour; case 2 and most other literal labels
                        // follow the same shape, text plus composer.
                        material.Text.Text("Decoder JSON URL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 2:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text("BaseStation address", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                                composer, 6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 3:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The colour is looked up through BrandingTheme.currentBrand(composer) at
                        // each composition, so this example address follows whichever brand is
                        // current.
                        material.Text.Text("sbs://receiver.local:30003", null, BrandingTheme.currentBrand(composer).textSecondary, 0L, null, null, 0L, null, 0L, 0,
                                false, 0, 0, null, composer, 6, 0, 131066);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 4:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Back icon tinted with the brand onSurface colour and carrying "Back" as
                        // its description; cases 8 and 22 draw the identical button.
                        material.AlertDialogKt.IconButton(ModifierExt.backIcon(), "Back", null, BrandingTheme.currentBrand(composer).onSurface, composer, 48, 4);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 5:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Heading in the brand's primary text colour, unlike the plain labels that
                        // pass 0L.
                        material.Text.Text("The problem", null, BrandingTheme.currentBrand(composer).textPrimary, 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 6:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The text itself states that the email is optional; this body only draws
                        // the label and checks nothing.
                        material.Text.Text("Email (optional — only if you want a reply)", null, 0L, 0L, null, null, 0L,
                                null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 7:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text("Mark all read", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6,
                                0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 8:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.AlertDialogKt.IconButton(ModifierExt.backIcon(), "Back", null, BrandingTheme.currentBrand(composer).onSurface, composer, 48, 4);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 9:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Both rows go through SheetScaffoldKt.LabeledValue; the first pairs two
                        // fixed strings, the second is computed on the next line.
                        SheetScaffoldKt.LabeledValue("Encryption", "X25519 · AES-256-GCM", composer, 54);
                        AppHub hub = AppHub.INSTANCE;
                        // The vault fingerprint is passed to StringUtils.truncate with a limit of
                        // 24, and an ellipsis is then always appended, even when nothing was cut.
                        // AppHub.getVault() is called again on every recomposition of this body.
                        SheetScaffoldKt.LabeledValue("Device key", text.StringUtils.truncate(24, AppHub.getVault().fingerprint()).concat("…"), composer, 6);
                        long textColor = BrandingTheme.currentBrand(composer).textPrimary;
                        long fontSize = ResultUtils.sp(11);
                        ModifierCompanion modifier = ModifierCompanion.INSTANCE;
                        // One 6-unit spacing value and the same ModifierCompanion feed the padding
                        // of both paragraphs below, so both get the same offset from the rows
                        // above them.
                        float spacing = 6;
                        // First paragraph in the primary text colour at 11 sp.
                        material.Text.Text("Your private key is generated on this device and stored in the Android Keystore. It never leaves the device — not in backups, not to our servers.",
                                androidx.compose.foundation.layout.PaddingKt.padding(modifier, 0.0F, spacing, 0.0F, 0.0F, 13), textColor, fontSize, null,
                                null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056);
                        // The second paragraph keeps the 11 sp size but switches to the secondary
                        // text colour, setting it apart from the first.
                        long mutedTextColor = BrandingTheme.currentBrand(composer).textSecondary;
                        long secondaryFontSize = ResultUtils.sp(11);
                        material.Text.Text("Your profile photo is the exception: it has to be visible to people you share no key with, so it is stored encrypted on our servers rather than end-to-end. Your voice and messages are unaffected.",
                                androidx.compose.foundation.layout.PaddingKt.padding(modifier, 0.0F, spacing, 0.0F, 0.0F, 13), mutedTextColor, secondaryFontSize, null,
                                null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 10:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        ApiClient client = ApiClient.INSTANCE;
                        // ApiClient.baseUrl is read at composition time and shown as is beside the
                        // "Server" label.
                        SheetScaffoldKt.LabeledValue("Server", ApiClient.baseUrl, composer, 6);
                        AppHub hub = AppHub.INSTANCE;
                        // isTalkAllowed() returning true shows "Connected" and false shows
                        // "Reconnecting…"; there is no third status text.
                        SheetScaffoldKt.LabeledValue("Status", AppHub.isTalkAllowed() ? "Connected" : "Reconnecting…", composer, 6);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 11:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Cases 11 to 13 resolve their text through StringResources.resolve during
                        // composition, so what appears follows the current string resources.
                        material.Text.Text(StringResources.resolve(R.string.settings_delete_account_q, composer), null, 0L, 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 12:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text(StringResources.resolve(R.string.settings_your_password, composer), null, 0L, 0L, null, null, 0L, null, 0L,
                                0, false, 0, 0, null, composer, 0, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 13:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text(StringResources.resolve(R.string.settings_account_deleted, composer), null, 0L, 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 14:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Cases 14 to 16 are short status words sharing the AppTheme2.colorTokens
                        // style; they differ only in the resource and the colour, here success,
                        // then error, then secondary text.
                        material.Text.Text(StringResources.resolve(R.string.settings_on_caps, composer), null, BrandingTheme.currentBrand(composer).success, 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, AppTheme2.colorTokens, composer, 0, 1572864, 65530);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 15:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text(StringResources.resolve(R.string.settings_remove_caps, composer), null, BrandingTheme.currentBrand(composer).error, 0L, null, null, 0L,
                                null, 0L, 0, false, 0, 0, AppTheme2.colorTokens, composer, 0, 1572864, 65530);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 16:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text(StringResources.resolve(R.string.settings_off_caps, composer), null, BrandingTheme.currentBrand(composer).textSecondary, 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, AppTheme2.colorTokens, composer, 0, 1572864, 65530);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 17:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Question drawn with the AppTheme2 title style in the onSurface colour,
                        // unlike the plain labels.
                        material.Text.Text(StringResources.resolve(R.string.settings_remove_work_profile_q, composer), null, BrandingTheme.currentBrand(composer).onSurface, 0L, null,
                                null, 0L, null, 0L, 0, false, 0, 0, AppTheme2.typography.titleStyle, composer, 0, 0, 65530);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 18:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The switch position mirrors SafetyMonitor.monitoring as read at
                        // composition; a toggle goes to the remembered callback rather than
                        // changing that flag here.
                        LoneWorkerScope scope = SafetyMonitor.fallMode;
                        boolean monitoring = SafetyMonitor.monitoring;
                        Object value2 = composer.rememberedValue();
                        // On first composition rememberedValue returns ComposerEmpty.INSTANCE, so
                        // CallbackRouter(7) is created and stored once. Later recompositions get
                        // the same instance back, which keeps the callback handed to the Switch
                        // stable.
                        if (value2 == runtime.ComposerEmpty.INSTANCE) {
                            value2 = new CallbackRouter(7);
                            composer.updateRememberedValue(value2);
                        }
                        functions.ValueCallback callback = (functions.ValueCallback) value2;
                        // The second colour is the accent with alpha 0.55, passed to buttonColors
                        // beside the full accent.
                        long color = graphics.ColorDefaults.withAlpha(0.55F, BrandingTheme.currentBrand(composer).accent);
                        androidx.compose.material3.SwitchKt.Switch(monitoring, callback, null, false,
                                material.ButtonComposables.buttonColors(BrandingTheme.currentBrand(composer).accent, color, 0L, 0L, 0L, composer, 65532), composer, 48, 92);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 19:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.Text.Text(StringResources.resolve(R.string.auth_phone, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
                                0, 0, null, composer, 0, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 20:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        AppHub hub = AppHub.INSTANCE;
                        // Same switch pattern as case 18, but the checked state comes from
                        // AppHub.isOnline2() and the remembered router is CallbackRouter(6).
                        boolean online = AppHub.isOnline2();
                        Object value2 = composer.rememberedValue();
                        // This branch has its own remembered slot, so its router is kept apart
                        // from case 18's even though the remember code is the same.
                        if (value2 == runtime.ComposerEmpty.INSTANCE) {
                            value2 = new CallbackRouter(6);
                            composer.updateRememberedValue(value2);
                        }
                        functions.ValueCallback callback = (functions.ValueCallback) value2;
                        long color = graphics.ColorDefaults.withAlpha(0.55F, BrandingTheme.currentBrand(composer).accent);
                        androidx.compose.material3.SwitchKt.Switch(online, callback, null, false,
                                material.ButtonComposables.buttonColors(BrandingTheme.currentBrand(composer).accent, color, 0L, 0L, 0L, composer, 65532), composer, 48, 92);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 21:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Plain optional-note label; case 28 and the default branch use the same
                        // text-only form.
                        material.Text.Text("Note (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 22:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        material.AlertDialogKt.IconButton(ModifierExt.backIcon(), "Back", null, BrandingTheme.currentBrand(composer).onSurface, composer, 48, 4);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 23:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Build the icon once and cache it.
                        vector.ImageVector icon = Concurrency.cachedIcon;
                        if (icon == null) {
                            // Size and viewport are both 24 by 24, and every coordinate in the
                            // path below stays inside that box.
                            vector.ImageVectorBuilder builder = new vector.ImageVectorBuilder("Filled.BugReport", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int blendMode = vector.IconDefaults.defaultBlend;
                            graphics.SolidColor solid = new graphics.SolidColor(graphics.ColorDefaults.defaultColor);
                            androidx.camera.core.impl.PathBuilder path = new androidx.camera.core.impl.PathBuilder(3, false);
                            // The outer outline starts at (20, 8); the arcTo call below ends with
                            // the same point.
                            path.moveTo(20.0F, 8.0F);
                            path.horizontalLineToRelative(-2.81F);
                            path.curveToRelative(-0.45F, -0.78F, -1.07F, -1.45F, -1.82F, -1.96F);
                            path.lineTo(17.0F, 4.41F);
                            path.lineTo(15.59F, 3.0F);
                            path.lineToRelative(-2.17F, 2.17F);
                            path.curveTo(12.96F, 5.06F, 12.49F, 5.0F, 12.0F, 5.0F);
                            path.curveToRelative(-0.49F, 0.0F, -0.96F, 0.06F, -1.41F, 0.17F);
                            path.lineTo(8.41F, 3.0F);
                            path.lineTo(7.0F, 4.41F);
                            path.lineToRelative(1.62F, 1.63F);
                            path.curveTo(7.88F, 6.55F, 7.26F, 7.22F, 6.81F, 8.0F);
                            path.lineTo(4.0F, 8.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(2.09F);
                            path.curveToRelative(-0.05F, 0.33F, -0.09F, 0.66F, -0.09F, 1.0F);
                            path.verticalLineToRelative(1.0F);
                            path.lineTo(4.0F, 12.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(2.0F);
                            path.verticalLineToRelative(1.0F);
                            path.curveToRelative(0.0F, 0.34F, 0.04F, 0.67F, 0.09F, 1.0F);
                            path.lineTo(4.0F, 16.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(2.81F);
                            path.curveToRelative(1.04F, 1.79F, 2.97F, 3.0F, 5.19F, 3.0F);
                            path.reflectiveCurveToRelative(4.15F, -1.21F, 5.19F, -3.0F);
                            path.lineTo(20.0F, 18.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(-2.09F);
                            path.curveToRelative(0.05F, -0.33F, 0.09F, -0.66F, 0.09F, -1.0F);
                            path.verticalLineToRelative(-1.0F);
                            path.horizontalLineToRelative(2.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(-2.0F);
                            path.verticalLineToRelative(-1.0F);
                            path.curveToRelative(0.0F, -0.34F, -0.04F, -0.67F, -0.09F, -1.0F);
                            // Its last two arguments are (20, 8), the point the outline began at,
                            // and the outline is finished here rather than with a close call.
                            drawing.ComposeHelpers.arcTo(path, 20.0F, 10.0F, 20.0F, 8.0F);
                            // Two separate closed 4-by-2 rectangles follow as extra subpaths: x 10
                            // to 14 with y 14 to 16, then x 10 to 14 with y 10 to 12.
                            path.moveTo(14.0F, 16.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.verticalLineToRelative(2.0F);
                            path.close();
                            path.moveTo(14.0F, 12.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.verticalLineToRelative(2.0F);
                            path.close();
                            // All subpaths are added as one path, filled with a SolidColor of
                            // ColorDefaults.defaultColor.
                            vector.ImageVectorBuilder.addPath(builder, path.nodes, 0, solid, 1.0F, 2, 1.0F);
                            icon = builder.build();
                            // The cache is written only after build() returns, so an exception
                            // while building leaves it null and the next composition tries again.
                            Concurrency.cachedIcon = icon;
                        }
                        // Drawn in the brand accent colour whether the icon was just built or
                        // taken from the cache.
                        SheetScaffoldKt.Icon(icon, BrandingTheme.currentBrand(composer).accent, 0.0F, 0L, composer, 0, 28);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 24:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The phone icon comes ready-made from MathUtils.getPhoneIcon(); cases 26
                        // and 27 also take their icons from helper getters and draw them in the
                        // primary text colour.
                        SheetScaffoldKt.Icon(mathutils.MathUtils.getPhoneIcon(), BrandingTheme.currentBrand(composer).textPrimary, 0.0F, 0L, composer, 0, 28);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 25:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Build the icon once and cache it.
                        vector.ImageVector icon = comparators.ComparatorsKt.tuneIcon;
                        if (icon == null) {
                            vector.ImageVectorBuilder builder = new vector.ImageVectorBuilder("Filled.Tune", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int blendMode = vector.IconDefaults.defaultBlend;
                            graphics.SolidColor solid = new graphics.SolidColor(graphics.ColorDefaults.defaultColor);
                            androidx.camera.core.impl.PathBuilder path = new androidx.camera.core.impl.PathBuilder(3, false);
                            // The first subpath traces a 6-by-2 bar from (3, 17) to (9, 19); the
                            // next traces a 10-by-2 bar from (3, 5) to (13, 7).
                            path.moveTo(3.0F, 17.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(6.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.lineTo(3.0F, 17.0F);
                            path.close();
                            path.moveTo(3.0F, 5.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(10.0F);
                            path.lineTo(13.0F, 5.0F);
                            path.lineTo(3.0F, 5.0F);
                            path.close();
                            // This subpath makes an L shape: a vertical bar at x 11 to 13, y 15 to
                            // 21, with an arm at x 13 to 21, y 17 to 19.
                            path.moveTo(13.0F, 21.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(8.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(-8.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.horizontalLineToRelative(-2.0F);
                            path.verticalLineToRelative(6.0F);
                            path.horizontalLineToRelative(2.0F);
                            path.close();
                            path.moveTo(7.0F, 9.0F);
                            path.verticalLineToRelative(2.0F);
                            path.lineTo(3.0F, 11.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(2.0F);
                            drawing.ComposeHelpers.arcTo(path, 9.0F, 9.0F, 7.0F, 9.0F);
                            // A closed 10-by-2 bar at x 11 to 21, y 11 to 13.
                            path.moveTo(21.0F, 13.0F);
                            path.verticalLineToRelative(-2.0F);
                            path.lineTo(11.0F, 11.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(10.0F);
                            path.close();
                            // The last subpath is a vertical bar at x 15 to 17, y 3 to 9, with an
                            // arm at x 17 to 21, y 5 to 7.
                            path.moveTo(15.0F, 9.0F);
                            path.horizontalLineToRelative(2.0F);
                            path.lineTo(17.0F, 7.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.lineTo(21.0F, 5.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.lineTo(17.0F, 3.0F);
                            path.horizontalLineToRelative(-2.0F);
                            path.verticalLineToRelative(6.0F);
                            path.close();
                            vector.ImageVectorBuilder.addPath(builder, path.nodes, 0, solid, 1.0F, 2, 1.0F);
                            icon = builder.build();
                            comparators.ComparatorsKt.tuneIcon = icon;
                        }
                        // Unlike case 23, this icon is drawn in the primary text colour, not the
                        // accent.
                        SheetScaffoldKt.Icon(icon, BrandingTheme.currentBrand(composer).textPrimary, 0.0F, 0L, composer, 0, 28);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 26:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        SheetScaffoldKt.Icon(WeatherUtils.getDescriptionIcon(), BrandingTheme.currentBrand(composer).textPrimary, 0.0F, 0L, composer, 0, 28);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 27:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        SheetScaffoldKt.Icon(ResultUtils.getSettingsIcon(), BrandingTheme.currentBrand(composer).textPrimary, 0.0F, 0L, composer, 0, 28);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            case 28:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The HH:MM pattern appears only in the label text; no format is checked
                        // in this body.
                        material.Text.Text("Pickup time (HH:MM)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                                composer, 6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
            default:
                {
                    runtime.Composer composer = (runtime.Composer) value;
                    if ((((Integer) changed).intValue() & 3) == 2 && composer.canSkip()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Reached for caseIndex 29 and above and for every negative caseIndex, not
                        // only for one extra case.
                        material.Text.Text("Note for the sheet (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0,
                                0, null, composer, 6, 0, 131070);
                    }
                    return stdlib.Unit.INSTANCE;
                }
        }
    }
}
