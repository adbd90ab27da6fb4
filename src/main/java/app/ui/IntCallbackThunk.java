/*
 * Calls the stored one-argument callback with the stored int, boxed as an Integer, and returns
 * kotlin.Unit; both kinds run the same steps.
 */
package app.ui;

public final /* synthetic */ class IntCallbackThunk implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ kotlin.jvm.functions.Function1 callback;
    public final /* synthetic */ int value;

    /**
     * The argument order is value, kind, callback, which differs from the field order.
     */
    public /* synthetic */ IntCallbackThunk(int value, int kind, kotlin.jvm.functions.Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function1 leaveAction = this.callback;
                int leaveIndex = this.value;
                // Autoboxing goes through Integer.valueOf, so small values may share cached
                // Integer instances.
                Integer leaveIndexBoxed = leaveIndex;
                leaveAction.invoke(leaveIndexBoxed);
                break;
            default:
                kotlin.jvm.functions.Function1 callback = this.callback;
                int i = this.value;
                Integer value = i;
                callback.invoke(value);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
