/*
 * Holds a list, query string, enabled flag, modifier and two callbacks, then on invoke passes them
 * all with the composer to LocationFinder.showTextList.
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

public final class ListStringAction implements e_2 {
    /**
     * Chooses a switch branch in invoke, but case 0 and default make identical calls, so its value
     * changes nothing.
     */
    public final int kind;
    public final List items;
    public final String query;
    public final boolean enabled;
    public final q_2 modifier;
    public final c_2 callback;
    public final c_2 onCancel;

    // the flags argument is not kept
    public ListStringAction(List items, String query, boolean enabled, q_2 modifier, c_2 callback, c_2 onCancel, int flags, int kind) {
        this.kind = kind;
        this.items = items;
        this.query = query;
        this.enabled = enabled;
        this.modifier = modifier;
        this.callback = callback;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                ((Integer) changed).getClass();
                // The flag word is a constant: 196608 | 1 gives 196609 before d_2.c0.
                LocationFinder.showTextList(this.items, this.query, this.enabled, this.modifier, this.callback, this.onCancel, (o_2) composer, d_2.c0(196608 | 1));
                return f0_2.a;
            default:
                ((Integer) changed).getClass();
                LocationFinder.showTextList(this.items, this.query, this.enabled, this.modifier, this.callback, this.onCancel, (o_2) composer, d_2.c0(196608 | 1));
                return f0_2.a;
        }
    }
}
