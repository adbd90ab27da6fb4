/*
 * Runs one of three actions over a shared x1.t0_2 state and x1.x0_2 pager, selected by variant.
 */
package app.ui;

import app.dispatch2.AppHub;
import app.tasks.SuspendTask;
import java.util.List;

public final class ListSelectionAction implements gb.a_2 {

    public final int variant;
    public final x1.t0_2 state;
    public final x1.x0_2 pager;

    public ListSelectionAction(x1.t0_2 state, x1.x0_2 pager, int variant) {
        this.variant = variant;
        this.state = state;
        this.pager = pager;
    }

    /**
     * This pager-first signature fixes variant 1, the cycling step.
     */
    public ListSelectionAction(x1.x0_2 pager, x1.t0_2 state) {
        this.variant = 1;
        this.pager = pager;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.state.setValue(null);
                x3.j.t(this.pager, 1);
                break;
            case 1: {
                x1.x0_2 pager1 = this.pager;
                // Advances the pager index modulo the list size and wraps to the start. For
                // example, index 2 in a three-item list gives (2 + 1) % 3 = 0. An empty list makes
                // the modulo divide by zero, which throws ArithmeticException.
                pager1.i((pager1.h() + 1) % ((List) this.state.getValue()).size());
                break;
            }
            default: {
                x1.t0_2 state3 = this.state;
                // The flag is set to true before the task is handed to rb.y.r.
                CallStateFactory.setFlag(state3, true);
                StringActionLambda action3 = new StringActionLambda(state3, this.pager, 0);
                rb.y.r(AppHub.scope, null, null, new SuspendTask(action3, null, 26), 3);
                break;
            }
        }
        return sa.f0_2.a;
    }
}
