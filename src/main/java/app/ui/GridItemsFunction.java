/*
 * Serves two unrelated two-argument callbacks, chosen by constructor. One forwards two Integer
 * arguments and the stored index to an f_2; the other draws Helpers.GridItems for a list.
 */
package app.ui;

import gb.e_2;
import gb.f_2;
import java.util.List;
import sa.f0_2;
import x1.d_2;
import x1.o_2;

public final class GridItemsFunction implements e_2 {
    public final int kind;
    public final Object payload;
    public final int index;

    /**
     * The constructor fixes kind, and kind decides how payload is cast in invoke, so the f_2
     * constructor always pairs with kind 0 and the List constructor with kind 1.
     */
    public GridItemsFunction(f_2 func, int p1) {
        this.kind = 0;
        this.payload = func;
        this.index = p1;
    }

    public GridItemsFunction(List list, int p1, int p2) {
        this.kind = 1;
        this.payload = list;
        this.index = p1;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0 -> {
                // Both arguments must be Integer here. The stored index is boxed and passed first,
                // ahead of them.
                Integer first = (Integer) p0;
                first.intValue();
                Integer second = (Integer) p1;
                second.intValue();
                ((f_2) this.payload).invoke(this.index, first, second);
            }
            default -> {
                List list = (List) payload;
                o_2 composer = (o_2) p0;
                ((Integer) p1).intValue();
                Helpers.GridItems(list, this.index, composer, d_2.c0(1));
            }
        }
        return f0_2.a;
    }
}
