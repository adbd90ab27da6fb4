package app.ui;

import gb.Function0;
import sa.Unit;
import support.CallbackRunner;

/**
 * Kind 0 dispatches -1 and any other kind dispatches +1, which gives a decrement and an increment
 * step.
 */
public final class StepAction implements Function0 {
    public final int kind;
    public final x1.x0_2 callback;

    public StepAction(x1.x0_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                    CallbackRunner.dispatch(callback, -1);
                    break;
                }
            default: {
                    CallbackRunner.dispatch(callback, 1);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
