/*
 * Renders one of thirty small pieces of UI content each time it is invoked with a Composer and a
 * changed-bits value, chosen by a branch index fixed at construction. Every branch first checks
 * the shared skip rule and, if skipping is not allowed, emits its content: an icon, a text label,
 * a badge, a colored box, or in one branch nothing. Text comes either from fixed literals or from
 * string resources looked up through the composer. One branch builds a vector icon the first time
 * it runs and keeps it in a static field for later calls.
 */
package app.ui;

import tt.push.app.R;
import gb.SuspendFunction2;
import c0.ComparatorsKt;
import j2.ModifierCompanion;
import sa.Unit;
import u1.AlertDialogKt;
import u1.Text;
import d0.StringResources;
import app.theme.ThemeLocals;
import ib.MathUtils;
import app.compat.util.ResultUtils;
import app.compat.util.WeatherUtils;
import w2.ImageVector;
import w2.ImageVectorBuilder;
import w2.IconDefaults;
import q2.SolidColor;
import q2.ColorDefaults;
import app.dispatch2.AppHub;
import e1.BoxLayout;
import k1.Dp;
import x1.Composer;

public final class ScreenTextContent implements SuspendFunction2 {
    /**
     * Set once by the constructor and read only by invoke, where it alone decides which branch
     * runs. Values outside 0–28 all reach the default branch.
     */
    public final int switchingField;

    /**
     * There is no range check: any int is accepted, and out-of-range values fall to the default
     * branch.
     */
    public ScreenTextContent(int i) {
        this.switchingField = i;
    }

    @Override // gb.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Hoisted before the switch because branches 1 and 26 build modifiers from it. Unit is the
        // value every branch returns.
        ModifierCompanion companion = ModifierCompanion.INSTANCE;
        Unit unit = Unit.INSTANCE;
        switch (this.switchingField) {
            case 0:
                Composer composer = (Composer) obj;
                // The skip rule every branch repeats: content is emitted unless the low two bits
                // of the changed value equal 2 and the composer reports it may skip. E.g. changed
                // 6 gives 6 & 3 = 2, so a skipping composer jumps to the group end, while changed
                // 7 gives 3, so content is always emitted.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // The label comes from the monitor_back resource, so it follows the device
                    // language, and the tint is read from the current theme on each composition.
                    AlertDialogKt.icon(MathUtils.backIcon(), StringResources.stringResource(R.string.monitor_back, composer), null, ThemeLocals.colors(composer).iconTint, composer, 0, 4);
                    return unit;
                }
                // Skipping leaves the previously emitted content in place; no icon or label is
                // recomposed.
                composer.skipToGroupEnd();
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // This is a lazy cache: the first run finds the static field null, builds the
                    // icon and stores it. Every later run, from any instance, reuses that same
                    // ImageVector.
                    ImageVector imageVector = ResultUtils.removeCircleOutline;
                    if (imageVector == null) {
                        // The builder is created only inside the null branch, so this work happens
                        // once for as long as the cached field stays set.
                        ImageVectorBuilder builder = new ImageVectorBuilder("Filled.RemoveCircleOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = IconDefaults.defaultFillType;
                        // The path commands that follow are fixed data; editing them changes the
                        // single cached icon that every later run reads.
                        androidx.camera.core.impl.q1 vectorPath = new androidx.camera.core.impl.q1(3, false);
                        vectorPath.t(7.0f, 11.0f);
                        vectorPath.A(2.0f);
                        vectorPath.p(10.0f);
                        vectorPath.A(-2.0f);
                        vectorPath.r(7.0f, 11.0f);
                        vectorPath.i();
                        vectorPath.t(12.0f, 2.0f);
                        vectorPath.k(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
                        vectorPath.v(4.48f, 10.0f, 10.0f, 10.0f);
                        vectorPath.v(10.0f, -4.48f, 10.0f, -10.0f);
                        vectorPath.u(17.52f, 2.0f, 12.0f, 2.0f);
                        vectorPath.i();
                        vectorPath.t(12.0f, 20.0f);
                        vectorPath.l(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f);
                        vectorPath.v(3.59f, -8.0f, 8.0f, -8.0f);
                        vectorPath.v(8.0f, 3.59f, 8.0f, 8.0f);
                        vectorPath.v(-3.59f, 8.0f, -8.0f, 8.0f);
                        vectorPath.i();
                        // The finished path is added with a solid black fill before build(), so
                        // the icon is complete by the time it is cached.
                        ImageVectorBuilder.addPath(builder, vectorPath.A, 0, new SolidColor(ColorDefaults.black), 1.0f, 2, 1.0f);
                        ImageVector built = builder.build();
                        ResultUtils.removeCircleOutline = built;
                        imageVector = built;
                    }
                    // Compared with branch 0, this icon uses the theme's errorTint rather than
                    // iconTint and passes a modifier built from the companion.
                    AlertDialogKt.icon(imageVector, StringResources.stringResource(R.string.monitor_remove, composer2), androidx.compose.foundation.layout.c_2.l(companion, 19), ThemeLocals.colors(composer2).errorTint, composer2, 384, 0);
                    return unit;
                }
                // This is the skip path of branch 1. The cache is neither checked nor filled here,
                // so a skipped first run builds nothing.
                composer2.skipToGroupEnd();
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    // Branches 2 to 7 show fixed English literals, which do not change with the
                    // device language; only the text differs between them.
                    Text.text("Proof note", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 6, 0, 131070);
                    return unit;
                }
                composer3.skipToGroupEnd();
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    Text.text("What was handed over, to whom", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 6, 0, 131070);
                    return unit;
                }
                composer4.skipToGroupEnd();
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    // The word optional is part of the label only; nothing in this class enforces
                    // whether the field is filled.
                    Text.text("Received by (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 6, 0, 131070);
                    return unit;
                }
                composer5.skipToGroupEnd();
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    Text.text("Delivery code", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 6, 0, 131070);
                    return unit;
                }
                composer6.skipToGroupEnd();
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    Text.text("Code", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 6, 0, 131070);
                    return unit;
                }
                composer7.skipToGroupEnd();
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    // Title text; branch 8 holds the matching body text as a separate literal.
                    Text.text("Erase this Phone Bridge?", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 6, 0, 131070);
                    return unit;
                }
                composer8.skipToGroupEnd();
                return unit;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    // This body text, like the text in branches 19, 21 to 23 and 28, passes 0 in
                    // the argument after the composer, where the short literal labels pass 6.
                    Text.text("The phone will stop relaying immediately and return to sign-in. An administrator must still revoke the Bridge in Console.", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 131070);
                    return unit;
                }
                composer9.skipToGroupEnd();
                return unit;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    Text.text("Answer the verification call", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer10, 6, 0, 131070);
                    return unit;
                }
                composer10.skipToGroupEnd();
                return unit;
            case 10:
                Composer composer11 = (Composer) obj;
                // Branch 10 has the skip check but no content. When skipping is not allowed, it
                // returns without emitting anything, leaving the slot empty.
                if ((((Number) obj2).intValue() & 3) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd();
                }
                return unit;
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    // A fixed literal describing an effect; the action it describes is not
                    // performed in this class.
                    Text.text("Outbound calls will no longer be able to show this number.", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 6, 0, 131070);
                    return unit;
                }
                composer12.skipToGroupEnd();
                return unit;
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    // Label text only; the country code requirement it states is not checked here.
                    Text.text("Number with country code", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer13, 6, 0, 131070);
                    return unit;
                }
                composer13.skipToGroupEnd();
                return unit;
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer14.getSkipping()) {
                    // Fixed example text; nothing here formats, reads or validates an actual phone
                    // number.
                    Text.text("+1 555 123 4567", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer14, 6, 0, 131070);
                    return unit;
                }
                composer14.skipToGroupEnd();
                return unit;
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer15.getSkipping()) {
                    Text.text("Label (optional)", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer15, 6, 0, 131070);
                    return unit;
                }
                composer15.skipToGroupEnd();
                return unit;
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer16.getSkipping()) {
                    // Branches 15 and 16 give two different search labels as literals; the search
                    // behavior itself is not handled here.
                    Text.text("Search airports", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer16, 6, 0, 131070);
                    return unit;
                }
                composer16.skipToGroupEnd();
                return unit;
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer17.getSkipping()) {
                    Text.text("Search for a town or city", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer17, 6, 0, 131070);
                    return unit;
                }
                composer17.skipToGroupEnd();
                return unit;
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer18.getSkipping()) {
                    // Branches 17 and 18 only label coordinate fields; no parsing or range check
                    // of the values happens in this class.
                    Text.text("Latitude", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer18, 6, 0, 131070);
                    return unit;
                }
                composer18.skipToGroupEnd();
                return unit;
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer19.getSkipping()) {
                    Text.text("Longitude", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer19, 6, 0, 131070);
                    return unit;
                }
                composer19.skipToGroupEnd();
                return unit;
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer20.getSkipping()) {
                    // Branches 19 and 21 to 23 resolve their text through stringResource with the
                    // composer, so unlike the literal labels they follow the app's localized
                    // resources.
                    Text.text(StringResources.stringResource(R.string.ride_search_hint, composer20), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer20, 0, 0, 131070);
                    return unit;
                }
                composer20.skipToGroupEnd();
                return unit;
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer21.getSkipping()) {
                    // A search icon paired with a fixed English label, passed as the second
                    // argument.
                    Helpers.labeledIcon(ComparatorsKt.searchIcon(), "Search", null, composer21, 48, 4);
                    return unit;
                }
                composer21.skipToGroupEnd();
                return unit;
            case 21:
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer22.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.ride_note_optional, composer22), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer22, 0, 0, 131070);
                    return unit;
                }
                composer22.skipToGroupEnd();
                return unit;
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer23.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.ride_job_details_hint, composer23), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer23, 0, 0, 131070);
                    return unit;
                }
                composer23.skipToGroupEnd();
                return unit;
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer24.getSkipping()) {
                    Text.text(StringResources.stringResource(R.string.ride_job_what_where, composer24), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer24, 0, 0, 131070);
                    return unit;
                }
                composer24.skipToGroupEnd();
                return unit;
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer25.getSkipping()) {
                    AppHub hub = AppHub.INSTANCE;
                    // The icon and both colors are derived from AppHub.getAddress() at composition
                    // time. The background is the address color passed through
                    // ColorDefaults.withAlpha with 0.2f, and the tint is the same color unchanged.
                    SheetScaffoldKt.badgeIcon(SheetScaffoldKt.iconFor(AppHub.getAddress()), ColorDefaults.withAlpha(0.2f, Helpers.colorFor(AppHub.getAddress(), composer25)), 0.0f, Helpers.colorFor(AppHub.getAddress(), composer25), composer25, 0, 20);
                    return unit;
                }
                composer25.skipToGroupEnd();
                return unit;
            case 25:
                Composer composer26 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer26.getSkipping()) {
                    // Unlike branch 24, the badge background is the current brand's primary color,
                    // and 0L is passed where branch 24 passes a tint color.
                    SheetScaffoldKt.badgeIcon(WeatherUtils.getGroupsIcon(), BrandingTheme.currentBrand(composer26).primaryColor, 0.0f, 0L, composer26, 0, 28);
                    return unit;
                }
                composer26.skipToGroupEnd();
                return unit;
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer27.getSkipping()) {
                    // Draws only a box whose modifier chain combines a companion-based modifier
                    // with the brand's primary color and Dp.shape; it has no text or icon.
                    BoxLayout.box(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.l(companion, 10), BrandingTheme.currentBrand(composer27).primaryColor, Dp.shape), composer27, 0);
                    return unit;
                }
                composer27.skipToGroupEnd();
                return unit;
            case 27:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer28.getSkipping()) {
                    // Like branches 7 and 8, branches 27 and 28 give a question and its longer
                    // explanation as separate literals.
                    Text.text("Remove unneeded apps?", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer28, 6, 0, 131070);
                    return unit;
                }
                composer28.skipToGroupEnd();
                return unit;
            case 28:
                Composer composer29 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer29.getSkipping()) {
                    Text.text("USB activation will permanently uninstall every third-party app not required by this handset's policy, plus reviewed carrier extras. Their local data will be deleted.", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer29, 0, 0, 131070);
                    return unit;
                }
                composer29.skipToGroupEnd();
                return unit;
            default:
                Composer composer30 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer30.getSkipping()) {
                    // Reached for 29 and for any other value outside 0 to 28, including negatives,
                    // so an unexpected index shows this title rather than throwing.
                    Text.text("Erase this receiver Bridge?", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer30, 6, 0, 131070);
                    return unit;
                }
                composer30.skipToGroupEnd();
                return unit;
        }
    }
}
