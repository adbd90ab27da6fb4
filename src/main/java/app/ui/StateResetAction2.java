/*
 * A no-argument callback that writes one fixed value, chosen by kind, into a captured Compose
 * MutableState and returns Unit. The values include ClearedValue.INSTANCE, booleans, null, an
 * empty list and three strings, and some kinds go through DashboardScreenKt.setFlag instead of
 * writing directly. The kind that depends on login and the default case also act on the AppHub
 * singleton.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction2 implements Function0 {
    // Selects which state update this instance performs
    public final int kind;
    public final androidx.compose.runtime.MutableState state;

    public StateResetAction2(androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        AppHub appHub;
        // Only kinds 9 and 21 store this empty list.
        Object obj = kotlin.collections.CollectionsKt.emptyList();
        Unit unit = Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                // Kind 0 stores the ClearedValue.INSTANCE marker, which is a different value from
                // the null written by kinds 5, 6, 7, 13 and 16.
                mutableState.setValue(ClearedValue.INSTANCE);
                break;
            case 1:
                // TRUE is written by kinds 1, 2, 14, 18, 19, 22, 23 and 28, and FALSE by kinds 3,
                // 8, 15, 20, 25 and 26.
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 2:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 3:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 4:
                // Kinds 4, 17 and 27 pass false through DashboardScreenKt.setFlag rather than
                // calling setValue here.
                DashboardScreenKt.setFlag(mutableState, false);
                break;
            case 5:
                mutableState.setValue(null);
                break;
            case 6:
                mutableState.setValue(null);
                break;
            case 7:
                mutableState.setValue(null);
                break;
            case 8:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 9:
                mutableState.setValue(obj);
                break;
            case 10:
                // Kinds 10, 11 and 12 store the strings create, join and discover.
                mutableState.setValue("create");
                break;
            case 11:
                mutableState.setValue("join");
                break;
            case 12:
                mutableState.setValue("discover");
                break;
            case 13:
                mutableState.setValue(null);
                break;
            case 14:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 15:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 16:
                mutableState.setValue(null);
                break;
            case 17:
                DashboardScreenKt.setFlag(mutableState, false);
                break;
            case 18:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 19:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 20:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 21:
                mutableState.setValue(obj);
                break;
            case 22:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 23:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            case 24:
                appHub = AppHub.INSTANCE;
                // Kind 24 depends on login. When the user is logged out, the state is left alone,
                // AppHub.flagFlow receives the account-required message and AppHub.activeConvo
                // becomes true. When the user is logged in, the state becomes true.
                if (!AppHub.isLoggedIn()) {
                    AppHub.flagFlow.setValue("Adding a contact needs an account.");
                    AppHub.activeConvo.setValue(Boolean.valueOf(true));
                    break;
                } else {
                    mutableState.setValue(Boolean.valueOf(true));
                    break;
                }
            case 25:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 26:
                mutableState.setValue(Boolean.valueOf(false));
                break;
            case 27:
                DashboardScreenKt.setFlag(mutableState, false);
                break;
            case 28:
                mutableState.setValue(Boolean.valueOf(true));
                break;
            default:
                // The default branch handles every kind outside 0 to 28: it clears the state to
                // null and then calls AppHub.reconnectAll, and its early return gives the same
                // Unit result as the shared return below.
                mutableState.setValue(null);
                appHub = AppHub.INSTANCE;
                AppHub.reconnectAll();
                return unit;
        }
        return unit;
    }
}
