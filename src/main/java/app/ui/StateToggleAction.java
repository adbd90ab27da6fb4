/*
 * No-argument action over one MutableState, with id choosing among ids 0 to 28 plus a default.
 * Most branches set the state to true, false or null. Others flip a boolean, switch a float
 * between 0 and 20, shorten a string or prefix it with a plus sign, or store a MessageRef. A few
 * also call AppHub. The type the state holds therefore depends on id, and each branch casts the
 * value to what it expects.
 */
package app.ui;

import app.push.events.ConnectionTarget;
import kotlin.jvm.functions.Function0;
import app.dispatch2.AppHub;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import text.StringUtils;

public final class StateToggleAction implements Function0 {
    public final int id;
    public final MutableState state;

    public StateToggleAction(MutableState $state, int $id) {
        this.id = $id;
        this.state = $state;
    }

    @Override
    public final Object invoke() {
        // Read once; every branch acts on this same state object.
        MutableState state = this.state;
        switch(this.id) {
            case 0: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 1: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 2: {
                // Goes through DashboardScreenKt.setFlag instead of setting the state directly.
                DashboardScreenKt.setFlag(state, false);
                return Unit.INSTANCE;
            }
            case 3: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 4: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 5: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 6: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 7: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 8: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
            case 9: {
                AppHub hub = AppHub.INSTANCE;
                // This is the only branch that returns something other than Unit: it returns
                // whatever startTalkAttempt gives for the ConnectionTarget held in the state.
                return AppHub.startTalkAttempt((ConnectionTarget)state.getValue());
            }
            case 10: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 11: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 12: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 13: {
                // Switches between 0 and 20: a value above 0, such as 20, becomes 0, and 0 or any
                // negative value becomes 20.
                state.setValue(!(((Number)state.getValue()).floatValue() > 0.0f) ? 20.0f : 0.0f);
                return Unit.INSTANCE;
            }
            case 14: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 15: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 16: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 17: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 18: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 19: {
                // Requires the state to hold a non-null Boolean, which is negated in place.
                state.setValue(!(Boolean)state.getValue());
                return Unit.INSTANCE;
            }
            case 20: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 21: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 22: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 23: {
                state.setValue(Boolean.FALSE);
                // The flag is cleared before the refresh starts.
                AppHub hub = AppHub.INSTANCE;
                AppHub.startRefresh();
                return Unit.INSTANCE;
            }
            case 24: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 25: {
                // Replaces the held string with the result of StringUtils.shorten called with 1.
                state.setValue(StringUtils.shorten(1, (String)state.getValue()));
                return Unit.INSTANCE;
            }
            case 26: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 27: {
                // make sure the value carries a leading plus sign
                if(!StringUtils.startsWith((String)state.getValue(), '+')) {
                    // Running this again changes nothing, because the check above stops a second
                    // sign: "44" becomes "+44" and then stays "+44".
                    state.setValue("+" + (String)state.getValue());
                }
                return Unit.INSTANCE;
            }
            case 28: {
                state.setValue(!(Boolean)state.getValue());
                return Unit.INSTANCE;
            }
            default: {
                // Every id from 29 upward lands here and sets the state to MessageRef.Numbers.
                state.setValue(MessageRef.Numbers);
                return Unit.INSTANCE;
            }
        }
    }
}
