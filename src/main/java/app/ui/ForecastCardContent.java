/*
 * Re-invokes DashboardScreen.MapScreen with arguments captured at construction, so the call can
 * run again later with a fresh composer. The kind chosen at construction picks a branch, and both
 * branches pass the same stored list, id, location, flags, scale, position, callbacks and
 * modifier. The stored changed and defaults ints go through ComposerKt.updateChangedFlags, with 1
 * ORed into changed first.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import functions.ValueCallback;
import geo.GeoPoint;
import java.util.List;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier;

public final class ForecastCardContent implements Function2 {

    public final int kind;

    public final List items;

    public final String selectedId;

    public final List entries;

    public final GeoPoint location;

    public final boolean firstFlag;

    public final boolean secondFlag;

    public final boolean thirdFlag;

    public final double scale;

    public final boolean fourthFlag;

    public final int position;

    public final ValueCallback pointer;

    public final ValueCallback pointer2;

    public final Function0 code;

    public final ValueCallback func;

    public final ValueCallback method;

    public final Modifier modifier;

    /**
     * Changed flags saved from the first call; invoke ORs in 1 before passing them on, so a saved
     * 4 becomes 5.
     */
    public final int changed;

    /**
     * Defaults bitmask saved from the first call and passed through updateChangedFlags with no
     * other change.
     */
    public final int defaults;

    /**
     * Kind is the last argument but stored first; the other eighteen values are kept as given, in
     * the order MapScreen takes them.
     */
    public ForecastCardContent(List list, String str, List list2, GeoPoint geoPoint, boolean firstFlag, boolean secondFlag, boolean thirdFlag, double scale, boolean fourthFlag, int position, ValueCallback pointer, ValueCallback pointer2, Function0 code, ValueCallback func, ValueCallback method, Modifier modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.items = list;
        this.selectedId = str;
        this.entries = list2;
        this.location = geoPoint;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.scale = scale;
        this.fourthFlag = fourthFlag;
        this.position = position;
        this.pointer = pointer;
        this.pointer2 = pointer2;
        this.code = code;
        this.func = func;
        this.method = method;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(final Object obj, Object obj2) {
        // No skip check is made here: the flags integer is unboxed and dropped, so each invoke
        // calls MapScreen.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                DashboardScreen.MapScreen(this.items, this.selectedId, this.entries, this.location, this.firstFlag, this.secondFlag, this.thirdFlag, this.scale, this.fourthFlag, this.position, this.pointer, this.pointer2, this.code, this.func, this.method, this.modifier, composer, ComposerKt.updateChangedFlags(this.changed | 1), ComposerKt.updateChangedFlags(this.defaults));
                break;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                DashboardScreen.MapScreen(this.items, this.selectedId, this.entries, this.location, this.firstFlag, this.secondFlag, this.thirdFlag, this.scale, this.fourthFlag, this.position, this.pointer, this.pointer2, this.code, this.func, this.method, this.modifier, composer2, ComposerKt.updateChangedFlags(this.changed | 1), ComposerKt.updateChangedFlags(this.defaults));
                break;
        }
        return Unit.INSTANCE;
    }
}
