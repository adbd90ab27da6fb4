/*
 * Turns a single string into a composable lambda with twenty-four behaviours picked by mode. Most
 * modes check that the second argument is an Integer and then pass the string, with a fixed flag
 * value, to a header, title, note or similar composable. Modes 5, 6, 7, 13, 21, 22 and the default
 * instead read that Integer themselves. They skip the group when allowed and otherwise draw text,
 * an icon or a sheet directly from the string.
 */
package app.ui;

import app.channel.ChatScreens;
import app.util.StringFormat;

public final class NamedScreenContent implements functions.Function2 {
    public final int mode;
    public final String label;

    /**
     * Takes the mode from the int argument.
     */
    public NamedScreenContent(String str, int i10) {
        this.mode = i10;
        this.label = str;
    }

    /**
     * Works like the two-argument form, but the mode is the last int and the middle one is not
     * kept.
     */
    public NamedScreenContent(String str, int i10, int i11) {
        this.mode = i11;
        this.label = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch treats the first argument as a Composer; an argument of another type fails
        // with ClassCastException before anything is drawn.
        switch (this.mode) {
            case 0:
                // Mode 1 reuses this composer variable, which is why it assigns it without
                // declaring it.
                runtime.Composer composerStartRestartGroup = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // In the forwarding modes the Integer's value is not used; updateChangedFlags
                // derives the flags from the constant alone.
                int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                Helpers.namedHeader(label, composerStartRestartGroup, changedFlags);
                return stdlib.Unit.INSTANCE;
            case 1:
                composerStartRestartGroup = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                MemberScreensKt.ActivationCodeSection(label, composerStartRestartGroup, changedFlags2);
                return stdlib.Unit.INSTANCE;
            case 2:
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags3 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                Helpers.namedRow(label, composer, changedFlags3);
                return stdlib.Unit.INSTANCE;
            case 3:
                runtime.Composer composer2 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags4 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                DispatchOfferKt.StatusStepper(label, composer2, changedFlags4);
                return stdlib.Unit.INSTANCE;
            case 4:
                runtime.Composer composer3 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags5 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                Helpers.namedFooter(label, composer3, changedFlags5);
                return stdlib.Unit.INSTANCE;
            case 5:
                runtime.Composer composer4 = (runtime.Composer) obj;
                // Skips only when the low two bits of the incoming flags equal 2 and the composer
                // allows skipping. For flags 6, 6 & 3 = 2, so a skippable group emits nothing. Any
                // other value, such as 3, draws the label as plain text with default styling.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    material.TextKt.Text(label, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131070);
                }
                return stdlib.Unit.INSTANCE;
            case 6:
                runtime.Composer composer5 = (runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // The icon's content description is the label followed by " options", so a
                    // label "Work" gives "Work options". The icon is tinted with the current
                    // brand's text colour.
                    material.IconKt.Icon(support.MathUtils.optionsIcon(), StringFormat.concat(label, " options"), null, BrandingTheme.currentBrand(composer5).textColor, composer5, 0, 4);
                }
                return stdlib.Unit.INSTANCE;
            case 7:
                runtime.Composer composer6 = (runtime.Composer) obj;
                // Uses the same skip test and plain-text rendering as mode 5; mode 21 repeats it
                // again.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    material.TextKt.Text(label, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 131070);
                }
                return stdlib.Unit.INSTANCE;
            // Modes 8 to 20, except 13, forward the label with a fixed flag value: 7 for modes
            // 8–11, 16 and 17, and 1 for modes 12, 14, 15 and 18–20.
            case 8:
                runtime.Composer composer7 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                PlanScreens.sectionHeader(label, composer7, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 9:
                runtime.Composer composer8 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                MapAttributions.SectionHeader(label, composer8, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 10:
                runtime.Composer composer9 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                PttScreen.SectionHeader(label, composer9, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 11:
                runtime.Composer composer10 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                SheetScaffoldKt.sheetSection(label, composer10, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 12:
                runtime.Composer composer11 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                SheetScaffoldKt.sheetSubtitle(label, composer11, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 13:
                runtime.Composer composer12 = (runtime.Composer) obj;
                // Mode 13 builds a sheet from the label. It passes the title derived by
                // sheetTitle, the label's colour at alpha 0.18, the value 32 and the full-strength
                // colour. labelColor is evaluated twice with the same label and composer.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd();
                } else {
                    String str = label;
                    String strSheetTitle = SheetScaffoldKt.sheetTitle(str);
                    long jWithAlpha = graphics.ColorDefaults.withAlpha(0.18f, Helpers.labelColor(str, composer12));
                    SheetScaffoldKt.sheet(strSheetTitle, jWithAlpha, 32, Helpers.labelColor(str, composer12), composer12, 384, 16);
                }
                return stdlib.Unit.INSTANCE;
            case 14:
                runtime.Composer composer13 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                SheetScaffoldKt.sheetBody(label, composer13, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 15:
                runtime.Composer composer14 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                SheetScaffoldKt.sheetFooter(label, composer14, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 16:
                runtime.Composer composer15 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                MapLayerUtils.SectionTitle(label, composer15, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 17:
                runtime.Composer composer16 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                WeatherScreensKt.showSectionTitle(label, composer16, runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                return stdlib.Unit.INSTANCE;
            case 18:
                runtime.Composer composer17 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                WeatherScreensKt.showNote(label, composer17, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 19:
                runtime.Composer composer18 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                WeatherScreensKt.showNoLiveWeather(label, composer18, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 20:
                runtime.Composer composer19 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                ChatScreens.DateHeader(label, composer19, runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return stdlib.Unit.INSTANCE;
            case 21:
                runtime.Composer composer20 = (runtime.Composer) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && composer20.getSkipping()) {
                    composer20.skipToGroupEnd();
                } else {
                    material.TextKt.Text(label, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer20, 0, 0, 131070);
                }
                return stdlib.Unit.INSTANCE;
            case 22:
                runtime.Composer composer21 = (runtime.Composer) obj;
                // The skip test runs before the joined string is built, so skipped passes do no
                // string work.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer21.getSkipping()) {
                    composer21.skipToGroupEnd();
                } else {
                    // Builds a confirmation title of "Block " + label + "?", so a label "X" gives
                    // "Block X?". It is drawn in the brand accent colour with the primary
                    // typography style.
                    material.TextKt.Text(StringFormat.join("Block ", label, "?"), null, BrandingTheme.currentBrand(composer21).accentColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.primaryStyle, composer21, 0, 0, 65530);
                }
                return stdlib.Unit.INSTANCE;
            // The default branch covers mode 23 and any value not listed. It shows the explanatory
            // paragraph with the label inserted just before " is not told", in the brand text
            // colour and the secondary style.
            default:
                runtime.Composer composer22 = (runtime.Composer) obj;
                // The same skip test guards this branch, so a skippable group does not rebuild the
                // long text.
                if ((((Integer) obj2).intValue() & 3) == 2 && composer22.getSkipping()) {
                    composer22.skipToGroupEnd();
                } else {
                    material.TextKt.Text(StringFormat.join("Neither of you will be able to message or call the other, and they will be removed from your contacts.\n\n", label, " is not told, and sees no difference."), null, BrandingTheme.currentBrand(composer22).textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ThemeDefaults.typography.secondaryStyle, composer22, 0, 0, 65530);
                }
                return stdlib.Unit.INSTANCE;
        }
    }
}
