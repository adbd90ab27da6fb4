package app.channel;

import app.push.events.ConnectionTarget;

import functions.Function0;
import functions.SuspendFunction2;
import functions.ValueCallback;

import lang.Unit;

import runtime.Composer;
import runtime.ComposerKt;

/**
 * Restart body for showTargetScreen. Each mode makes the identical call with the captured
 * arguments, so mode has no effect on output.
 */
public final class ChannelSectionPanel implements SuspendFunction2 {

    public final int mode;

    public final ConnectionTarget target;

    public final Function0 action;

    public final ValueCallback callback;

    public final int changedFlags;

    public final int defaultFlags;

    public ChannelSectionPanel(ConnectionTarget connectionTarget, Function0 function0, ValueCallback valueCallback, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.target = connectionTarget;
        this.action = function0;
        this.callback = valueCallback;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.mode) {
            case 0:
                // Only changedFlags gets bit 1 set. defaultFlags is passed unchanged, so
                // parameters that used defaults keep using them.
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 2:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            default:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, ComposerKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
