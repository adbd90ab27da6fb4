package app.ui;

import f2.f_2;
import gb.a_2;
import gb.e_2;
import push.app.core.ShiftTradeRecord;
import sa.f0_2;
import u1.n3_2;
import x1.l_2;
import x1.o_2;
import x1.t0_2;
import x1.x0_2;
import bg.b_2;

public final class ShiftTradeCardFunction implements e_2 {
    public final int kind;
    public final ShiftTradeRecord record;
    public final t0_2 accepted;
    public final x0_2 navController;
    public final b_2 content;

    public ShiftTradeCardFunction(ShiftTradeRecord p0, t0_2 p1, x0_2 p2, b_2 p3, int p4) {
        this.kind = p4;
        this.record = p0;
        this.accepted = p1;
        this.navController = p2;
        this.content = p3;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        o_2 composer = (o_2) p0;
        int i = ((Integer) p1).intValue();
        // Skips recomposition when nothing changed
        if ((i & 3) == 2 && composer.E()) {
            composer.R();
        } else {
            // The button is enabled only until the trade has been accepted.
            boolean enabled = !((Boolean) this.accepted.getValue()).booleanValue();
            ShiftTradeRecord shifttraderecord = this.record;
            boolean changed = composer.f(shifttraderecord);
            Object obj = composer.N();
            // The click handler is cached in the composer and rebuilt only when the record changes
            // or nothing is stored yet.
            if (changed || obj == l_2.a) {
                obj = new ShiftTradeClick(shifttraderecord, this.accepted, this.navController, this.kind == 0 ? 0 : 1);
                composer.g0(obj);
            }
            if (this.kind == 0) {
                // The group keys differ by kind so each variant keeps its own composition slot.
                n3_2.h((a_2) obj, null, enabled, null, null, null, f_2.b(-1561976618, new ActionButtonContent(this.content, 2), composer), composer, 805306368, 506);
            } else {
                n3_2.h((a_2) obj, null, enabled, null, null, null, f_2.b(1031560543, new ActionButtonContent(this.content, 4), composer), composer, 805306368, 506);
            }
        }
        return f0_2.a;
    }
}
