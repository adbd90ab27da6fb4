/*
 * Lets Helpers.toggleRow be called again later as a two-argument function of a Composer and an
 * Integer, using the title, subtitle, three flags and onChange callback captured at construction.
 */
package app.ui;

public final class ScreenContentWrapper implements kotlin.jvm.functions.Function2 {

    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final boolean showHeader;
    public final boolean showFooter;
    public final kotlin.jvm.functions.Function1 onChange;
    public final int changed;
    public final int defaults;

    public ScreenContentWrapper(String title, String subtitle, boolean enabled, boolean showHeader, boolean showFooter, kotlin.jvm.functions.Function1 onChange, int changed, int defaults) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.onChange = onChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
        ((Integer) o2).getClass();
        // The stored changed word gets its lowest bit set and passes through updateChangedFlags;
        // the incoming Integer plays no part.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // defaults is forwarded unchanged, so parameters that took defaults in the first call keep
        // them.
        Helpers.toggleRow(this.title, this.subtitle, this.enabled, this.showHeader, this.showFooter, this.onChange, composer, changed, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
