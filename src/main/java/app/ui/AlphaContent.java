package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Draws SafetyIcon at size 40, tinted with color.
 */
public final class AlphaContent implements Function2 {
    public final long color;
    public final w2.f_2 icon;

    public AlphaContent(long color, w2.f_2 icon) {
        this.color = color;
        this.icon = icon;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit;
        x1.o_2 composer = (x1.o_2) composerArg;
        if ((((Integer) changedArg).intValue() & 3) != 2 || !composer.E()) {
            Unit unit2 = Unit.INSTANCE;
            // The second argument is derived from the same color and 0.16f, so it changes together
            // with the tint.
            SheetScaffoldKt.SafetyIcon(this.icon, q2.w_2.b(0.16f, this.color), 40, this.color, composer, 384, 16);
            unit = unit2;
        } else {
            composer.R();
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}
