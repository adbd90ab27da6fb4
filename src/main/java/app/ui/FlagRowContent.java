/*
 * Stores the three arguments of PlanScreens.planScreen and passes them on each time it is invoked
 * with a Composer.
 */
package app.ui;

import gb.SuspendFunction2;
import x1.Composer;
import x1.ComposerKt;
import sa.Unit;

public final class FlagRowContent implements SuspendFunction2 {
    public final int flag;
    public final boolean size;
    public final int size2;

    public FlagRowContent(int i, int i2, boolean z) {
        this.size = z;
        this.size2 = i;
        this.flag = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming changed value is ignored. Instead, size2 with its low bit set is used, e.g.
        // 4 becomes 5.
        PlanScreens.planScreen(ComposerKt.updateChangedFlags(this.size2 | 1), this.flag, composer, this.size);
        return Unit.INSTANCE;
    }
}
