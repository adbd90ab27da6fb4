package app.frame;

import android.view.Choreographer;

/**
 * Runs a task on the next Choreographer frame. The kind says what the target is: every kind in use
 * passes a Runnable, which runs once when the frame arrives.
 */
public final class FrameCallback implements Choreographer.FrameCallback {
    public final Runnable target;
    public final int kind;

    public FrameCallback(Runnable target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.target.run();
    }
}
