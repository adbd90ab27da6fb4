/*
 * Click handler that runs a wrapped action, with mode selecting whether a null action is tolerated
 * and whether AppHub is prompted first.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NullableActionWrapper implements Function0 {
    public final Function0 action;
    public final int mode;

    public NullableActionWrapper(Function0 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        Function0 inner = this.action;
        // Only modes 19 and 21 check for null and do nothing when the action is absent; every
        // other mode calls it directly and throws NullPointerException if it is null. Apart from
        // that and mode 24, all modes behave alike.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                inner.invoke();
                return result;
            case 19:
                if (inner != null) {
                    inner.invoke();
                }
                return result;
            case 20:
                inner.invoke();
                return result;
            case 21:
                if (inner != null) {
                    inner.invoke();
                }
                return result;
            case 22:
            case 23:
                inner.invoke();
                return result;
            // Mode 24 calls AppHub.openCurrentScreen and then AppHub.launchRouteSync before the
            // action, in that order.
            case 24: {
                AppHub hub = AppHub.INSTANCE;
                AppHub.openCurrentScreen();
                AppHub.launchRouteSync();
                inner.invoke();
                return result;
            }
            case 25:
                inner.invoke();
                return result;
            case 26:
            case 27:
            case 28:
                inner.invoke();
                return result;
            default:
                inner.invoke();
                return result;
        }
    }
}
