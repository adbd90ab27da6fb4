/*
 * Captures an icon type, offset, modifier, scale, active state and two flag words, so that invoke
 * can replay them through CellStore.showIcon with the given composer.
 */
package app.compose;

import gb.e_2;

import j2.q_2;

import widgets.CellStore;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

public final class FolderIconAction implements e_2 {
    public final FolderIcon type;
    public final long offsetPx;
    public final q_2 modifier;
    public final float scale;
    public final boolean isActive;
    public final int flags;
    public final int flags2;

    public FolderIconAction(FolderIcon type, long offsetPx, q_2 modifier, float scale, boolean isActive, int flags, int flags2) {
        this.type = type;
        this.offsetPx = offsetPx;
        this.modifier = modifier;
        this.scale = scale;
        this.isActive = isActive;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // flags | 1 forces bit 0 on, e.g. 8 becomes 9, before d_2.c0.
        CellStore.showIcon(this.type, this.offsetPx, this.modifier, this.scale, this.isActive, (o_2) composer, d_2.c0(this.flags | 1), this.flags2);
        return f0_2.a;
    }
}
