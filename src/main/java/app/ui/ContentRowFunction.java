/*
 * Stores the arguments for one Helpers.ContentRow call and replays them whenever invoked with a
 * Composer, so the row can be drawn again from this object alone.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ContentRowFunction implements Function2 {
    public final String label;
    public final int iconRes;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    public final int changed;
    public final int defaultMask;

    public ContentRowFunction(String p0, int p1, boolean p2, boolean p3, Function0 p4, int p5, int p6) {
        this.label = p0;
        this.iconRes = p1;
        this.enabled = p2;
        this.selected = p3;
        this.onClick = p4;
        this.changed = p5;
        this.defaultMask = p6;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The second argument is only unboxed. The flags passed on are the stored changed mask
        // with its lowest bit set, run through updateChangedFlags, and defaultMask is forwarded
        // unchanged.
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Helpers.ContentRow(this.label, this.iconRes, this.enabled, this.selected, this.onClick, composer, i, this.defaultMask);
        return Unit.INSTANCE;
    }
}
