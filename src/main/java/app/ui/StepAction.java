package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import support.CallbackRunner;

/**
 * Kind 0 dispatches -1 and any other kind dispatches +1, which gives a decrement and an increment
 * step.
 */
public final class StepAction implements Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableIntState callback;

    public StepAction(androidx.compose.runtime.MutableIntState callback, int kind) {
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
