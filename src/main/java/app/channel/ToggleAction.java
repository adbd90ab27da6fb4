/*
 * Packs many small state writes into a no-argument function: mode picks a fixed value to store, a
 * toggle or a step through a cycle, and the shared MutableState receives the result each time
 * invoke runs. Most modes set TRUE, FALSE or null, so the state's type must match the chosen mode;
 * the remaining modes store a String or a Float.
 */
package app.channel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class ToggleAction implements Function0 {

    /**
     * Values 0 to 28 are matched; any other value, including negatives, sets FALSE through the
     * default branch.
     */
    public final int mode;

    public final MutableState state;

    public ToggleAction(MutableState mutableState, int mode) {
        this.mode = mode;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Modes 0, 1, 6, 18, 19, 21 and 22 set TRUE.
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 2:
                // Modes 2, 3, 7, 9, 11 and 14 clear the state to null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 4:
                // Modes 4 and 8 go through setToggleState with true and false instead of writing
                // the value here.
                AttachSheetsKt.setToggleState(this.state, true);
                return Unit.INSTANCE;
            case 5:
                MutableState mutableState = this.state;
                // Flips between null and the empty string: null becomes empty, while any string,
                // empty or not, becomes null; a non-String value throws ClassCastException.
                mutableState.setValue((String) mutableState.getValue() == null ? "" : null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 8:
                AttachSheetsKt.setToggleState(this.state, false);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 10:
                // Modes 10, 12, 13, 15, 16, 17 and 25 to 28 set FALSE, as does the default branch.
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                // cycles 1.0 -> 1.5 -> 2.0 -> 1.0
                MutableState mutableState2 = this.state;
                // The state must hold a Number; a null value throws NullPointerException.
                float current = ((Number) mutableState2.getValue()).floatValue();
                // Uses exact float equality, so any value off the cycle, such as 1.25 or 3.0,
                // resets to 1.0; from 1.5 the next value is 2.0.
                mutableState2.setValue(current == 1.0f ? Float.valueOf(1.5f) : current == 1.5f ? Float.valueOf(2.0f) : Float.valueOf(1.0f));
                return Unit.INSTANCE;
            case 21:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 23:
                // Modes 23 and 24 store fixed strings instead of Booleans.
                this.state.setValue("airport");
                return Unit.INSTANCE;
            case 24:
                this.state.setValue("port");
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
