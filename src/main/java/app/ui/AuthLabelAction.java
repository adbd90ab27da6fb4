/*
 * Runs as a no-argument callback whose action is fixed by the constructor used to build it. The
 * four-state constructor sets caseIndex 0. That branch switches an AuthScreen state to SignIn or
 * Register, clears the active channel on AppHub, and resets a visibility flag and a text field.
 * The label constructor sets caseIndex 1. That branch adds or removes one MailLabel id in a set
 * held in state, then passes the new set to the callback as a list. The label and callback fields
 * are typed Object because each branch stores different things in them and casts them back in
 * invoke.
 */
package app.ui;

import java.util.Set;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.dispatch2.AppHub;
import push.app.core.MailLabel;

public final class AuthLabelAction implements Function0 {

    /**
     * Chooses the branch in invoke. Only 0 and 1 are ever assigned, and any value other than 0
     * runs the label branch.
     */
    public final int caseIndex;
    public final boolean enabled;
    public final Object label;
    public final Object callback;
    public final MutableState state;

    public AuthLabelAction(boolean enabled, MailLabel label, Function1 callback, MutableState state) {
        this.caseIndex = 1;
        this.enabled = enabled;
        this.label = label;
        this.callback = callback;
        this.state = state;
    }

    /**
     * Argument order differs from the other constructor: state comes second, and visibleState and
     * textState are stored in the label and callback fields. Case 0 casts them back to
     * MutableState.
     */
    public AuthLabelAction(boolean enabled, MutableState state, MutableState visibleState, MutableState textState) {
        this.caseIndex = 0;
        this.enabled = enabled;
        this.state = state;
        this.label = visibleState;
        this.callback = textState;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        Object second = this.callback;
        Object first = this.label;
        boolean enabled = this.enabled;
        switch (caseIndex) {
            case 0:
                {
                    MutableState visibleState = (MutableState) first;
                    MutableState textState = (MutableState) second;
                    // Here enabled picks the target screen rather than gating the action. True
                    // stores SignIn and false stores Register.
                    state.setValue(enabled ? AuthScreen.SignIn : AuthScreen.Register);
                    AppHub hub = AppHub.INSTANCE;
                    // The static setter is called with null to clear the active channel before the
                    // visibility flag and text are reset.
                    AppHub.setActiveChannel(null);
                    visibleState.setValue(Boolean.FALSE);
                    textState.setValue("");
                    return unit;
                }
            default:
                {
                    // Adds or removes the label id from the selected set, then reports the selection as a list.
                    MailLabel label = (MailLabel) first;
                    Function1 callback = (Function1) second;
                    state.setValue(enabled
                            ? SetsKt.plus((Set) state.getValue(), label.getId())
                            : SetsKt.minus((Set) state.getValue(), label.getId()));
                    // State is read again after setValue, so the callback sees the set with this
                    // change applied, and toList hands it a separate list. For example, a set {a,
                    // b} with enabled false and id b is replaced by {a} and the callback gets [a].
                    // Adding an id that is already present leaves the contents unchanged, but a
                    // new set is still stored and reported.
                    callback.invoke(CollectionsKt.toList((Iterable) (Set) state.getValue()));
                    return unit;
                }
        }
    }
}
