/*
 * Turns one no-argument callback into a two-argument composable lambda. The constructor fixes a
 * mode. Each invoke casts the first argument to a Composer, checks that the second is an Integer,
 * and hands the callback to one of four composables chosen by that mode. Every branch passes the
 * same normalized flag value and returns Unit.
 */
package app.ui;

public final class ActionIconContent implements functions.Function2 {
    public final int mode;
    public final functions.Function0 onAction;

    /**
     * The mode comes from the third int; the second int is not stored.
     */
    public ActionIconContent(functions.Function0 function0, int i10, int i11) {
        this.mode = i11;
        this.onAction = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer;
        // Mode 0 opens the text input dialog, 1 the status dialog and 2 the action sheet; 3 and
        // any other value reach the log panel.
        switch (this.mode) {
            case 0:
                composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                Dialogs.TextInputDialog(onAction, composer, changedFlags);
                return stdlib.Unit.INSTANCE;
            case 1:
                composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                Dialogs.StatusDialog(onAction, composer, changedFlags2);
                return stdlib.Unit.INSTANCE;
            case 2:
                composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags3 = runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                SheetScaffoldKt.actionSheet(onAction, composer, changedFlags3);
                return stdlib.Unit.INSTANCE;
            default:
                composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags4 = runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                logging.LogSanitizer.logPanel(onAction, composer, changedFlags4);
                return stdlib.Unit.INSTANCE;
        }
    }
}
