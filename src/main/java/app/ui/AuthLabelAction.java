package app.ui;

import java.util.Set;

import app.dispatch2.AppHub;
import push.app.core.MailLabel;

/**
 * The two constructors fix caseIndex and store fields of different types in the shared slots;
 * invoke casts them back, so a slot must hold what its constructor put there.
 */
public final class AuthLabelAction implements gb.a_2 {

    public final int caseIndex;
    public final boolean enabled;
    public final Object label;
    public final Object callback;
    public final x1.t0_2 state;

    public AuthLabelAction(boolean enabled, MailLabel label, gb.c_2 callback, x1.t0_2 state) {
        // The label constructor always selects the selection-toggle branch.
        this.caseIndex = 1;
        this.enabled = enabled;
        this.label = label;
        this.callback = callback;
        this.state = state;
    }

    public AuthLabelAction(boolean enabled, x1.t0_2 state, x1.t0_2 visibleState, x1.t0_2 textState) {
        // Here label holds the visibility state and callback the text state.
        this.caseIndex = 0;
        this.enabled = enabled;
        this.state = state;
        this.label = visibleState;
        this.callback = textState;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.caseIndex;
        sa.f0_2 unit = sa.f0_2.a;
        x1.t0_2 state = this.state;
        Object second = this.callback;
        Object first = this.label;
        boolean enabled = this.enabled;
        switch (caseIndex) {
            case 0:
                {
                    x1.t0_2 visibleState = (x1.t0_2) first;
                    x1.t0_2 textState = (x1.t0_2) second;
                    // enabled picks sign-in or register, then the active channel is cleared and
                    // the form hidden with empty text.
                    state.setValue(enabled ? AuthMode.SignIn : AuthMode.Register);
                    AppHub hub = AppHub.INSTANCE;
                    AppHub.setActiveChannel(null);
                    visibleState.setValue(Boolean.FALSE);
                    textState.setValue("");
                    return unit;
                }
            default:
                {
                    // Adds or removes the label id from the selected set, then reports the selection as a list.
                    MailLabel label = (MailLabel) first;
                    gb.c_2 callback = (gb.c_2) second;
                    // The set is replaced rather than changed in place, so the state sees a new
                    // value.
                    state.setValue(enabled
                            ? ta.b0_2.Q((Set) state.getValue(), label.getId())
                            : ta.b0_2.S((Set) state.getValue(), label.getId()));
                    // The callback gets the whole current selection each time, not only the id
                    // that changed.
                    callback.invoke(ta.m_2.P0((Iterable) (Set) state.getValue()));
                    return unit;
                }
        }
    }
}
