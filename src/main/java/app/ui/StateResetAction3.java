package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Each kind writes one fixed change to the same state holder, so it can be passed as a callback
 * with no arguments.
 */
public final class StateResetAction3 implements Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public StateResetAction3(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                    state.setValue(Boolean.TRUE);
                    break;
                }
            case 1: {
                    state.setValue(null);
                    break;
                }
            case 2: {
                    DashboardScreenKt.setFlag(state, true);
                    break;
                }
            case 3: {
                    DashboardScreenKt.setFlag(state, false);
                    break;
                }
            case 4: {
                    state.setValue(null);
                    break;
                }
            case 5: {
                    state.setValue(null);
                    break;
                }
            case 6: {
                    state.setValue(Boolean.TRUE);
                    break;
                }
            case 7: {
                    ((Function0) state.getValue()).invoke();
                    break;
                }
            case 8: {
                    state.setValue(Boolean.FALSE);
                    break;
                }
            case 9: {
                    state.setValue(NavSection.Channels);
                    break;
                }
            case 10: {
                    state.setValue(NavSection.Channels);
                    break;
                }
            case 11: {
                    state.setValue(null);
                    break;
                }
            case 12: {
                    state.setValue(NavSection.Jobs);
                    break;
                }
            // Kinds 13 to 15 flip a Boolean; the cast fails with an exception if the state holds
            // something else or null.
            case 13: {
                    androidx.compose.runtime.MutableState state = this.state;
                    state.setValue(!(Boolean) state.getValue());
                    break;
                }
            case 14: {
                    androidx.compose.runtime.MutableState state = this.state;
                    state.setValue(!(Boolean) state.getValue());
                    break;
                }
            case 15: {
                    androidx.compose.runtime.MutableState state = this.state;
                    state.setValue(!(Boolean) state.getValue());
                    break;
                }
            case 16: {
                    state.setValue(null);
                    break;
                }
            case 17: {
                    // This sets an empty string, not null, so readers see a String value.
                    state.setValue("");
                    break;
                }
            case 18: {
                    state.setValue(null);
                    break;
                }
            case 19: {
                    state.setValue(Boolean.TRUE);
                    break;
                }
            case 20: {
                    state.setValue(Boolean.FALSE);
                    break;
                }
            case 21: {
                    state.setValue(Boolean.FALSE);
                    break;
                }
            case 22: {
                    state.setValue(Boolean.TRUE);
                    break;
                }
            case 23: {
                    state.setValue(null);
                    break;
                }
            case 24: {
                    state.setValue(Boolean.TRUE);
                    break;
                }
            case 25: {
                    state.setValue(Boolean.FALSE);
                    break;
                }
            case 26: {
                    state.setValue(Boolean.FALSE);
                    break;
                }
            case 27: {
                    state.setValue(null);
                    break;
                }
            case 28: {
                    state.setValue(null);
                    break;
                }
            // Any kind above 28 also clears the state to null.
            default: {
                    state.setValue(null);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
