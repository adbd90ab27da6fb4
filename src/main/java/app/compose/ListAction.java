/*
 * Captures a list, enabled flag, modifier and callback, and on invoke forwards them with the
 * composer to LocationFinder.showList.
 */
package app.compose;

import java.util.List;

import gb.c_2;
import gb.e_2;

import j2.q_2;

import widgets.LocationFinder;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

public final class ListAction implements e_2 {
    /**
     * kind only selects a switch branch in invoke; every value leads to the same call.
     */
    public final int kind;
    public final List items;
    public final boolean enabled;
    public final q_2 modifier;
    public final c_2 callback;

    // the flags argument is not kept
    public ListAction(List items, boolean enabled, q_2 modifier, c_2 callback, int flags, int kind) {
        this.kind = kind;
        this.items = items;
        this.enabled = enabled;
        this.modifier = modifier;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                ((Integer) changed).getClass();
                // The flag word is fixed: 3072 | 1 gives 3073 before d_2.c0.
                LocationFinder.showList(this.items, this.enabled, this.modifier, this.callback, (o_2) composer, d_2.c0(3072 | 1));
                return f0_2.a;
            default:
                ((Integer) changed).getClass();
                LocationFinder.showList(this.items, this.enabled, this.modifier, this.callback, (o_2) composer, d_2.c0(3072 | 1));
                return f0_2.a;
        }
    }
}
