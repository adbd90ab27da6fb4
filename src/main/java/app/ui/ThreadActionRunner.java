/*
 * Binds an SMS thread and an action into a composable lambda that renders either the primary or
 * the secondary thread action. The Composer cast and the Integer check happen once, before the
 * branch is picked.
 */
package app.ui;

import push.app.core.SmsThread;

public final class ThreadActionRunner implements functions.Function2 {
    public final int mode;
    public final SmsThread thread;
    public final functions.Function0 action;

    /**
     * The mode comes from the last int, and the int before it is not kept.
     */
    public ThreadActionRunner(SmsThread smsThread, functions.Function0 function0, int i10, int i11) {
        this.mode = i11;
        this.thread = smsThread;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        switch (mode) {
            case 0:
                int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                SheetScaffoldKt.ThreadActionPrimary(thread, action, composer, changedFlags);
                return stdlib.Unit.INSTANCE;
            // Any mode other than 0 selects the secondary action, which gets flag value 1 instead
            // of 49.
            default:
                int changedFlags2 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                SheetScaffoldKt.ThreadActionSecondary(thread, action, composer, changedFlags2);
                return stdlib.Unit.INSTANCE;
        }
    }
}
