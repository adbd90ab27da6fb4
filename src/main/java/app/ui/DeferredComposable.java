/*
 * Captures the arguments of one of three composable calls and replays that call when invoked with
 * a Composer, so a caller can hand back a restart lambda instead of the composable itself. The
 * constructor that is used fixes kind, and kind selects the target in invoke. The shared extra
 * field holds the one argument whose type differs per target.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import functions.SuspendFunction2;
import functions.ValueCallback;
import kotlin.Unit;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class DeferredComposable implements SuspendFunction2 {
    public final Function0 content;
    public final boolean enabled;
    public final String text;
    public final int changed;
    public final int defaultFlags;
    public final int kind;
    /**
     * Holds the ImageVector for kind 0, the Modifier for kind 1 and the ValueCallback for kind 2.
     * invoke casts it back according to kind, so the pairing set by each constructor must be kept.
     */
    public final Object extra;

    public DeferredComposable(int changed, int defaultFlags, Function0 content, String text, ImageVector icon, boolean enabled) {
        this.kind = 0;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
        this.content = content;
        this.text = text;
        this.extra = icon;
        this.enabled = enabled;
    }

    @Override // functions.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The Composer comes from the caller. The second argument is unboxed and then
                // ignored, because the flags passed on are rebuilt from stored values.
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Bit 1 is ORed into the stored flags before they go to updateChangedFlags; a
                // stored value of 4 is passed in as 5.
                DashboardScreen.showActionRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags, this.content, this.text, (ImageVector) this.extra, composer, this.enabled);
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                Helpers.labelRow(this.text, this.enabled, (Modifier) this.extra, this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                break;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                // Kind 2 forwards changed and defaultFlags unaltered as leading arguments, and
                // passes the constant 7 through updateChangedFlags as the final one.
                MapLayerUtils.LegendItem(this.changed, this.defaultFlags, this.text, this.enabled, this.content, (ValueCallback) this.extra, composer3, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        return Unit.INSTANCE;
    }

    public DeferredComposable(String text, boolean enabled, Modifier modifier, Function0 content, int changed, int defaultFlags) {
        this.kind = 1;
        this.text = text;
        this.enabled = enabled;
        this.extra = modifier;
        this.content = content;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    public DeferredComposable(int changed, int defaultFlags, String text, boolean enabled, Function0 content, ValueCallback callback, int mask) {
        this.kind = 2;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
        this.text = text;
        this.enabled = enabled;
        this.content = content;
        this.extra = callback;
    }
}
