/*
 * A no-argument callback that writes one fixed value, chosen by kind, into a captured Compose
 * MutableState and returns Unit. The values are booleans, null, two strings, small integers or a
 * ComposeAction pair, and two kinds also call into the AppHub singleton. The state is untyped, so
 * the caller must pair each kind with a state that holds the type of value that kind writes.
 */
package app.ui;

import app.compose.ComposeAction;
import app.dispatch2.AppHub;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetValueAction implements Function0 {
    // Selects which state update this instance performs
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public ResetValueAction(androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // TRUE, null and FALSE are bound once up front and reused by the cases: TRUE goes to kinds
        // 1, 9, 14 to 16, 18, 24 and the default, and FALSE goes to kinds 2, 7, 8, 12, 13, 19, 23
        // and 25 to 28.
        Object obj = Boolean.TRUE;
        Object obj2 = null;
        Object obj3 = Boolean.FALSE;
        Unit unit = Unit.INSTANCE;
        AppHub appHub;
        switch (this.kind) {
            case 0:
                this.state.setValue(new kotlin.Pair(ComposeAction.New, null));
                break;
            case 1:
                this.state.setValue(obj);
                break;
            case 2:
                this.state.setValue(obj3);
                break;
            case 3:
                this.state.setValue(null);
                break;
            case 4:
                this.state.setValue(null);
                break;
            case 5:
                this.state.setValue(null);
                break;
            case 6:
                // Kind 6 clears the state first, then calls AppHub.openCurrentScreen and then
                // AppHub.launchRouteSync, in that order.
                this.state.setValue(null);
                appHub = AppHub.INSTANCE;
                AppHub.openCurrentScreen();
                AppHub.launchRouteSync();
                break;
            case 7:
                this.state.setValue(obj3);
                break;
            case 8:
                this.state.setValue(obj3);
                break;
            case 9:
                this.state.setValue(obj);
                break;
            case 10:
                this.state.setValue("folder");
                break;
            case 11:
                this.state.setValue("label");
                break;
            case 12:
                this.state.setValue(obj3);
                break;
            case 13:
                this.state.setValue(obj3);
                break;
            case 14:
                this.state.setValue(obj);
                break;
            case 15:
                this.state.setValue(obj);
                break;
            case 16:
                this.state.setValue(obj);
                break;
            case 17:
                appHub = AppHub.INSTANCE;
                // Kind 17 depends on login. When the user is logged out, the state is left
                // untouched, AppHub.flagFlow is set to null and AppHub.activeConvo to TRUE. Only a
                // logged-in user gets TRUE written to the state.
                if (!AppHub.isLoggedIn()) {
                    AppHub.flagFlow.setValue(obj2);
                    AppHub.activeConvo.setValue(obj);
                    break;
                } else {
                    this.state.setValue(obj);
                    break;
                }
            case 18:
                this.state.setValue(obj);
                break;
            case 19:
                this.state.setValue(obj3);
                break;
            case 20:
                // Kinds 20, 21 and 22 store the boxed integers 0, 1 and 2.
                this.state.setValue(Integer.valueOf(0));
                break;
            case 21:
                this.state.setValue(Integer.valueOf(1));
                break;
            case 22:
                this.state.setValue(Integer.valueOf(2));
                break;
            case 23:
                this.state.setValue(obj3);
                break;
            case 24:
                this.state.setValue(obj);
                break;
            case 25:
                this.state.setValue(obj3);
                break;
            case 26:
                this.state.setValue(obj3);
                break;
            case 27:
                this.state.setValue(obj3);
                break;
            case 28:
                this.state.setValue(obj3);
                break;
            default:
                // The default branch catches every kind outside 0 to 28, negative values included,
                // and stores TRUE.
                this.state.setValue(obj);
                break;
        }
        return unit;
    }
}
