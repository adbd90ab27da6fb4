/*
 * Turns a captured boolean and a ValueCallback into a no-argument action that sends the opposite
 * boolean to the callback, e.g. a value of true makes the callback receive false. Because value is
 * final, every run of one instance sends the same result, so repeated runs do not alternate.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import functions.ValueCallback;
import kotlin.Unit;

public final class NegatedToggleAction implements Function0 {
    /**
     * Picks a branch in invoke. All thirteen branches, including default for any value outside
     * 0–11, negate value and call the callback the same way, so the result does not depend on this
     * field.
     */
    public final int switching_field;
    public final boolean value;
    public final ValueCallback callback;

    public NegatedToggleAction(ValueCallback callback, boolean value, int i) {
        this.switching_field = i;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                // Boxed into a Boolean before the call. The callback's return value is discarded
                // and Unit is returned.
                Boolean valueOf = !value;
                callback.invoke(valueOf);
                return Unit.INSTANCE;
            case 1:
                Boolean valueOf2 = !value;
                callback.invoke(valueOf2);
                return Unit.INSTANCE;
            case 2:
                Boolean valueOf3 = !value;
                callback.invoke(valueOf3);
                return Unit.INSTANCE;
            case 3:
                Boolean valueOf4 = !value;
                callback.invoke(valueOf4);
                return Unit.INSTANCE;
            case 4:
                Boolean valueOf5 = !value;
                callback.invoke(valueOf5);
                return Unit.INSTANCE;
            case 5:
                Boolean valueOf6 = !value;
                callback.invoke(valueOf6);
                return Unit.INSTANCE;
            case 6:
                Boolean valueOf7 = !value;
                callback.invoke(valueOf7);
                return Unit.INSTANCE;
            case 7:
                Boolean valueOf8 = !value;
                callback.invoke(valueOf8);
                return Unit.INSTANCE;
            case 8:
                Boolean valueOf9 = !value;
                callback.invoke(valueOf9);
                return Unit.INSTANCE;
            case 9:
                Boolean valueOf10 = !value;
                callback.invoke(valueOf10);
                return Unit.INSTANCE;
            case 10:
                Boolean valueOf11 = !value;
                callback.invoke(valueOf11);
                return Unit.INSTANCE;
            case 11:
                Boolean valueOf12 = !value;
                callback.invoke(valueOf12);
                return Unit.INSTANCE;
            default:
                Boolean valueOf13 = !value;
                callback.invoke(valueOf13);
                return Unit.INSTANCE;
        }
    }
}
