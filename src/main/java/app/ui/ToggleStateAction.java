/*
 * Resets a group of t0_2 states, then starts a RefreshLaunchTask through y.r on scope, in one of
 * two variants. The constructor used fixes kind: a t0_2 first gives kind 0, and scope first gives
 * kind 1. Each variant writes its own values to running, ready, error and busy before creating the
 * task, then hands the fields to the task in its own order.
 */
package app.ui;

import gb.a_2;
import rb.v_2;
import rb.y;
import sa.f0_2;
import x1.t0_2;

public final class ToggleStateAction implements a_2 {
    public final int kind;
    public final v_2 scope;
    public final t0_2 first;
    public final t0_2 second;
    public final t0_2 third;
    public final t0_2 fourth;
    public final t0_2 fifth;
    public final t0_2 sixth;
    public final t0_2 seventh;
    public final t0_2 eighth;
    public final t0_2 ninth;
    public final t0_2 tenth;
    public final t0_2 running;
    public final t0_2 ready;
    public final t0_2 error;
    public final t0_2 busy;

    /**
     * In both constructors, p2 through p14 feed the same fields; only the order of scope and
     * running at the front differs, so callers must keep that order.
     */
    public ToggleStateAction(v_2 p0, t0_2 p1, t0_2 p2, t0_2 p3, t0_2 p4, t0_2 p5, t0_2 p6, t0_2 p7, t0_2 p8, t0_2 p9, t0_2 p10, t0_2 p11, t0_2 p12, t0_2 p13, t0_2 p14) {
        this.kind = 1;
        this.scope = p0;
        this.running = p1;
        this.ready = p2;
        this.error = p3;
        this.busy = p4;
        this.first = p5;
        this.second = p6;
        this.third = p7;
        this.fourth = p8;
        this.fifth = p9;
        this.sixth = p10;
        this.seventh = p11;
        this.eighth = p12;
        this.ninth = p13;
        this.tenth = p14;
    }

    public ToggleStateAction(t0_2 p0, v_2 p1, t0_2 p2, t0_2 p3, t0_2 p4, t0_2 p5, t0_2 p6, t0_2 p7, t0_2 p8, t0_2 p9, t0_2 p10, t0_2 p11, t0_2 p12, t0_2 p13, t0_2 p14) {
        this.kind = 0;
        this.running = p0;
        this.scope = p1;
        this.ready = p2;
        this.error = p3;
        this.busy = p4;
        this.first = p5;
        this.second = p6;
        this.third = p7;
        this.fourth = p8;
        this.fifth = p9;
        this.sixth = p10;
        this.seventh = p11;
        this.eighth = p12;
        this.ninth = p13;
        this.tenth = p14;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> {
                // Kind 0 sets running to FALSE, ready to TRUE and error to null, and clears busy
                // through Helpers.setFlag, all before it creates the task with true as the first
                // argument.
                this.running.setValue(Boolean.FALSE);
                this.ready.setValue(Boolean.TRUE);
                this.error.setValue(null);
                Helpers.setFlag(this.busy, false);
                // This task receives first through tenth, then ready, busy, running and error. The
                // kind 1 task puts busy first and ends with running, error, tenth and ready, so
                // the two argument lists are not interchangeable.
                RefreshLaunchTask refreshlaunchtask = new RefreshLaunchTask(true, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.ready, this.busy, this.running, this.error, null);
                y.r(this.scope, null, null, refreshlaunchtask, 3);
            }
            default -> {
                // Kind 1 resets with opposite values: running becomes TRUE, ready becomes null,
                // and error is cleared through Helpers.setFlag, before the task is created with
                // false.
                this.running.setValue(Boolean.TRUE);
                this.ready.setValue(null);
                Helpers.setFlag(this.error, false);
                RefreshLaunchTask refreshlaunchtask = new RefreshLaunchTask(false, this.busy, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.running, this.error, this.tenth, this.ready, null);
                y.r(this.scope, null, null, refreshlaunchtask, 3);
            }
        }
        return f0_2.a;
    }
}
