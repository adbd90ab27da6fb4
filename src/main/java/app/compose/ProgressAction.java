/*
 * Stores a tag, progress value, horizontal scroll and two flag words, and on invoke hands them
 * with the composer to OffsetPacker.showProgress.
 */
package app.compose;

import gb.e_2;

import progress.OffsetPacker;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

public final class ProgressAction implements e_2 {
    public final String tag;
    public final float progress;
    public final int scrollX;
    public final int flags;
    public final int flags2;

    public ProgressAction(String tag, float progress, int scrollX, int flags, int flags2) {
        this.tag = tag;
        this.progress = progress;
        this.scrollX = scrollX;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // Bit 0 of flags is forced on, e.g. 0 becomes 1, while flags2 passes as given.
        OffsetPacker.showProgress(this.tag, this.progress, this.scrollX, (o_2) composer, d_2.c0(this.flags | 1), this.flags2);
        return f0_2.a;
    }
}
