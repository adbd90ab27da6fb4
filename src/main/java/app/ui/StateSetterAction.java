/*
 * Click handler that writes its captured string into a Compose state; the mode 0 branch and the
 * default do the same thing, so mode has no effect on the result.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class StateSetterAction implements Function0 {
    public final String value;
    public final MutableState state;
    public final int mode;

    public StateSetterAction(String value, MutableState state, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        String captured = this.value;
        switch (this.mode) {
            case 0: {
                state.setValue(captured);
                return Unit.INSTANCE;
            }
            default: {
                state.setValue(captured);
                return Unit.INSTANCE;
            }
        }
    }
}
