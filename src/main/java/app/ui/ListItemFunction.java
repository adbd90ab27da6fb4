/*
 * Draws either AppChrome.appTitleBar or AppChrome.appStatusBar with the stored selected flag and
 * modifier, when invoked with an o_2 composer as its first argument.
 */
package app.ui;

import gb.e_2;
import j2.q_2;
import sa.f0_2;
import x1.d_2;
import x1.o_2;

public final class ListItemFunction implements e_2 {
    public final int kind;
    public final boolean selected;
    public final q_2 modifier;

    /**
     * Only p3 decides which bar is drawn: 0 gives the title bar, and 1 or any other value gives
     * the status bar.
     */
    public ListItemFunction(boolean p0, q_2 modif, int i, int p3) {
        this.kind = p3;
        this.selected = p0;
        this.modifier = modif;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        o_2 composer = (o_2) p0;
        ((Integer) p1).intValue();
        switch (kind) {
            case 0 -> {
                int i = 1;
                // The title bar gets d_2.c0(1) and the status bar d_2.c0(49), and neither value
                // depends on any field.
                AppChrome.appTitleBar(d_2.c0(i), this.modifier, composer, this.selected);
            }
            case 1 -> {
                AppChrome.appStatusBar(d_2.c0(49), this.modifier, composer, this.selected);
            }
            default -> {
                AppChrome.appStatusBar(d_2.c0(49), this.modifier, composer, this.selected);
            }
        }
        return f0_2.a;
    }
}
