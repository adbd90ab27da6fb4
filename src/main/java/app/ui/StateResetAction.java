/*
 * Callback that writes one fixed value into the captured MutableState, chosen by index, and for a
 * few indices also starts work through AppHub. Case 18 differs by toggling a numeric value instead
 * of setting a constant.
 */
package app.ui;

import base.Unit;
import commands.Command;
import coroutines.CoroutineBuilders;
import functions.Function0;
import app.dispatch2.AppHub;
import runtime.MutableState;
import scheduling.IoDispatcher;
import tasks.CommandTask;

// One class serves several callbacks; index selects what happens to the state.
public final class StateResetAction implements Function0 {
    public final int index;
    public final MutableState state;

    public StateResetAction(MutableState state, int index) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = index;
        Unit unit = Unit.INSTANCE;
        MutableState target = state;
        // Indices 2, 4, 6 to 12 and 21 clear the state; 0, 1, 13, 14, 16, 23 to 25 and any
        // unlisted index set it true; 3, 5, 15, 17, 19, 20, 22 and 26 to 28 set it false.
        switch (i) {
            case 0:
                target.setValue(Boolean.TRUE);
                return unit;
            case 1:
                target.setValue(Boolean.TRUE);
                return unit;
            case 2:
                target.setValue(null);
                return unit;
            case 3:
                target.setValue(Boolean.FALSE);
                return unit;
            case 4:
                target.setValue(null);
                return unit;
            case 5:
                target.setValue(Boolean.FALSE);
                return unit;
            case 6:
                target.setValue(null);
                return unit;
            case 7:
                target.setValue(null);
                return unit;
            case 8:
                target.setValue(null);
                return unit;
            case 9:
                target.setValue(null);
                // The state is cleared first, so observers already see null when the refresh
                // begins.
                AppHub.startRefresh();
                return unit;
            case 10:
                target.setValue(null);
                return unit;
            case 11:
                target.setValue(null);
                return unit;
            case 12:
                target.setValue(null);
                return unit;
            case 13:
                target.setValue(Boolean.TRUE);
                return unit;
            case 14:
                target.setValue(Boolean.TRUE);
                return unit;
            case 15:
                target.setValue(Boolean.FALSE);
                return unit;
            case 16:
                target.setValue(Boolean.TRUE);
                return unit;
            case 17:
                target.setValue(Boolean.FALSE);
                return unit;
            case 18:
                // Here the state must hold a non-null Number or the cast fails. A positive value
                // becomes 0, while zero, a negative value or NaN becomes 20; for example 20.0 goes
                // to 0.0 and 0.0 goes to 20.0.
                float f = ((Number) target.getValue()).floatValue();
                target.setValue(!(f > 0.0f) ? Float.valueOf(20.0f) : Float.valueOf(0.0f));
                return unit;
            case 19:
                target.setValue(Boolean.FALSE);
                return unit;
            case 20:
                target.setValue(Boolean.FALSE);
                return unit;
            case 21:
                target.setValue(null);
                return unit;
            case 22:
                target.setValue(Boolean.FALSE);
                return unit;
            case 23:
                target.setValue(Boolean.TRUE);
                return unit;
            case 24:
                target.setValue(Boolean.TRUE);
                return unit;
            case 25:
                target.setValue(Boolean.TRUE);
                return unit;
            case 26:
                target.setValue(Boolean.FALSE);
                return unit;
            case 27:
                target.setValue(Boolean.FALSE);
                Command command = new Command(20);
                // The command is launched on AppHub.scope with the IO dispatcher and not awaited,
                // so invoke returns with the state already false while the task may still be
                // running.
                CoroutineBuilders.launch(AppHub.scope, IoDispatcher.INSTANCE, null, new CommandTask(command, null, 1), 2);
                return unit;
            case 28:
                target.setValue(Boolean.FALSE);
                // The session is cleared after the state write, in the same call on the caller's
                // thread.
                AppHub.clearSession();
                return unit;
            default:
                // Any index above 28 falls here and sets the state to true.
                target.setValue(Boolean.TRUE);
                return unit;
        }
    }
}
