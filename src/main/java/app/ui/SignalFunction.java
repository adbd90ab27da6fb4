package app.ui;

import gb.Function2;
import sa.Unit;

public final class SignalFunction implements Function2 {
    public final w2.f_2 icon;
    public final q2.r_2 brush;
    public final float alpha;
    public final long color;

    /**
     * changed is accepted but not stored, and invoke uses a fixed value in its place.
     */
    public SignalFunction(w2.f_2 icon, q2.r_2 brush, float alpha, long color, int changed) {
        this.icon = icon;
        this.brush = brush;
        this.alpha = alpha;
        this.color = color;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        x1.o_2 composer = (x1.o_2) first;
        ((Number) second).intValue();
        // A fixed value is passed to c0 in place of a stored change mask.
        int $dirty = x1.d_2.c0(24961);
        SheetScaffoldKt.TintedIcon(icon, brush, alpha, color, composer, $dirty);
        return Unit.INSTANCE;
    }
}
