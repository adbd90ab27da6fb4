/*
 * Lets MapAttributions.AttributionDialog be called again as a two-argument function of a Composer
 * and an Integer, replaying the three lists, modifier, title, message and canClose flag captured
 * at construction.
 */
package app.ui;

import java.util.List;

public final class SheetContentWrapper implements kotlin.jvm.functions.Function2 {

    public final List items;
    public final androidx.compose.ui.Modifier modifier;
    public final List options;
    public final List actions;
    public final String title;
    public final String message;
    public final boolean canClose;
    public final int changed;
    public final int defaults;

    public SheetContentWrapper(List items, androidx.compose.ui.Modifier modifier, List options, List actions, String title, String message, boolean canClose, int changed, int defaults) {
        this.items = items;
        this.modifier = modifier;
        this.options = options;
        this.actions = actions;
        this.title = title;
        this.message = message;
        this.canClose = canClose;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
        ((Integer) o2).getClass();
        // The stored changed word gets its lowest bit set and then passes through
        // updateChangedFlags; defaults goes through unchanged as the last argument.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        MapAttributions.AttributionDialog(this.items, this.modifier, this.options, this.actions, this.title, this.message, this.canClose, composer, changed, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
