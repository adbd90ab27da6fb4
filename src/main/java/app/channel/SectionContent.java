/*
 * Wraps a channelNotices call for a fixed connection target as a composable body that takes a
 * Composer and an Integer.
 */
package app.channel;

import app.push.events.ConnectionTarget;

import functions.SuspendFunction2;

import lang.Unit;

import runtime.Composer;
import runtime.ComposerKt;

public final class SectionContent implements SuspendFunction2 {

    public final int mode;

    public final ConnectionTarget target;

    /**
     * Flags captured when the body was created and reused on every call.
     */
    public final int changedFlags;

    public SectionContent(ConnectionTarget connectionTarget, int changedFlags, int mode) {
        this.mode = mode;
        this.target = connectionTarget;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // All four branches are identical, so mode has no effect; the Integer argument is unboxed
        // and otherwise ignored, and a null value there throws.
        switch (i) {
            case 0:
                // The stored flags get their lowest bit set before re-encoding, so 0 becomes 1 and
                // 2 becomes 3.
                AttachSheetsKt.channelNotices(this.target, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                AttachSheetsKt.channelNotices(this.target, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                AttachSheetsKt.channelNotices(this.target, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                AttachSheetsKt.channelNotices(this.target, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
