package app.ui;

import gb.a_2;
import gb.e_2;
import sa.f0_2;
import x1.d_2;
import x1.o_2;

public final class TextFieldFunction implements e_2 {
    public final String value;
    public final String label;
    public final boolean enabled;
    public final boolean singleLine;
    public final a_2 onDone;

    /**
     * The last int argument is not stored.
     */
    public TextFieldFunction(String p0, String p1, boolean p2, boolean p3, a_2 p4, int p5) {
        this.value = p0;
        this.label = p1;
        this.enabled = p2;
        this.singleLine = p3;
        this.onDone = p4;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        o_2 composer = (o_2) p0;
        ((Integer) p1).intValue();
        // A fixed mask is passed on every call.
        MemberScreensKt.OptionRow(this.value, this.label, this.enabled, this.singleLine, this.onDone, composer, d_2.c0(24631));
        return f0_2.a;
    }
}
