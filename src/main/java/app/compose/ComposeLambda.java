/*
 * Holds six arguments from construction and, on each invoke, hands them with the composer to
 * b_2.c, so every call replays the same values.
 */
package app.compose;

import gb.c_2;
import gb.e_2;

import ib.b_2;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

public final class ComposeLambda implements e_2 {
    public final String hint;
    public final String initialValue;
    public final int kind;
    public final c_2 callback;
    public final int flags;
    public final int flags2;

    public ComposeLambda(String hint, String initialValue, int kind, c_2 callback, int flags, int flags2) {
        this.hint = hint;
        this.initialValue = initialValue;
        this.kind = kind;
        this.callback = callback;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // flags gets its lowest bit set before d_2.c0, e.g. 4 becomes 5; flags2 passes unchanged.
        b_2.c(this.hint, this.initialValue, this.kind, this.callback, (o_2) composer, d_2.c0(this.flags | 1), this.flags2);
        return f0_2.a;
    }
}
