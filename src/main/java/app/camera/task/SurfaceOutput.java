/*
 * Wraps either a ready Surface (kind 1) or a ResolveContinuation request (kind 0) as an o0_2
 * output held in the surface field. f returns the request's own future, or an already completed
 * future holding the Surface.
 */
package app.camera.task;

import android.util.Size;
import android.view.Surface;

public final class SurfaceOutput extends androidx.camera.core.impl.o0_2 {

    public final int kind;
    public final Object surface;

    /**
     * Passes o0_2.k and 0 to the parent in place of the size and int that the other constructors
     * take.
     */
    public SurfaceOutput(Surface surface2) {
        super(androidx.camera.core.impl.o0_2.k, 0);
        this.kind = 1;
        this.surface = surface2;
    }

    public SurfaceOutput(Surface surface2, Size size, int i) {
        super(size, i);
        this.kind = 1;
        this.surface = surface2;
    }

    public SurfaceOutput(ResolveContinuation request, Size size) {
        super(size, 34);
        this.kind = 0;
        this.surface = request;
    }

    @Override // androidx.camera.core.impl.o0_2
    public final y8.PendingFuture f() {
        switch (kind) {
            case 0:
                return ((ResolveContinuation) surface).future;
            default:
                return e0.FutureUtils.completed((Surface) surface);
        }
    }
}
