/*
 * Stores a FolderIcon, subtitle, callback, offset, active flag and two flag words, then on invoke
 * passes them with the composer to CloudLayers.showAction.
 */
package app.compose;

import gb.a_2;
import gb.e_2;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

import folders.CloudLayers;

public final class FolderCallback implements e_2 {
    public final FolderIcon type;
    public final String subtitle;
    public final a_2 callback;
    public final long offsetPx;
    public final boolean isActive;
    public final int flags;
    public final int flags2;

    public FolderCallback(FolderIcon type, String subtitle, a_2 callback, long offsetPx, boolean isActive, int flags, int flags2) {
        this.type = type;
        this.subtitle = subtitle;
        this.callback = callback;
        this.offsetPx = offsetPx;
        this.isActive = isActive;
        this.flags = flags;
        this.flags2 = flags2;
    }

    /**
     * changed is only checked by its Integer cast: a non-Integer throws ClassCastException and
     * null throws NullPointerException.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // Only flags is altered, with bit 0 forced on, e.g. 2 becomes 3.
        CloudLayers.showAction(this.type, this.subtitle, this.callback, this.offsetPx, this.isActive, (o_2) composer, d_2.c0(this.flags | 1), this.flags2);
        return f0_2.a;
    }
}
