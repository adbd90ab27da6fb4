/*
 * Adapts a composable call into a two-argument function that takes a Composer and an Integer, so
 * showTargetScreen can be invoked again later with the target, action and callback captured at
 * construction. The stored changed flags are re-encoded through updateChangedFlags on every call,
 * while the default flags pass through unchanged.
 */
package app.channel;

import app.push.events.ConnectionTarget;

import kotlin.jvm.functions.Function0;
import functions.SuspendFunction2;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChannelSectionPanel implements SuspendFunction2 {

    public final int mode;

    public final ConnectionTarget target;

    public final Function0 action;

    public final Function1 callback;

    public final int changedFlags;

    public final int defaultFlags;

    public ChannelSectionPanel(ConnectionTarget connectionTarget, Function0 function0, Function1 valueCallback, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.target = connectionTarget;
        this.action = function0;
        this.callback = valueCallback;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Composer must be the first argument; the second argument is only cast and unboxed,
        // so a null or non-Integer value throws before anything renders.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // All four branches make the same call, so mode has no effect on what is drawn.
        switch (this.mode) {
            case 0:
                // Sets the lowest bit before re-encoding: stored flags 4 become 5, and flags that
                // are already odd stay unchanged.
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 2:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            default:
                ChatScreensKt.showTargetScreen(this.target, this.action, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
