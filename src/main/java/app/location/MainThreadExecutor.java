/*
 * Executor that either posts tasks to a LocationUpdater's handler (kind 0) or wraps them in a
 * frame callback on a Choreographer (any other kind). The target must match the kind, or execute
 * throws ClassCastException.
 */
package app.location;

import android.view.Choreographer;

import java.util.concurrent.Executor;

import app.frame.FrameCallback;

public final class MainThreadExecutor implements Executor {
    public final int kind;
    public final Object target;

    public MainThreadExecutor(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((LocationUpdater) this.target).handler.post(runnable);
                break;
            default:
                ((Choreographer) this.target).postFrameCallback(new FrameCallback(runnable, 1));
                break;
        }
    }
}
