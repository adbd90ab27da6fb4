/*
 * Pairs a click callback and a value callback into a composable lambda that renders one of eight
 * pane pieces chosen by mode. The Composer cast and the Integer check run once before the switch,
 * so a wrong argument fails the same way in every mode. Each branch passes a fixed flag value, the
 * click callback, the value callback and the composer, in that order.
 */
package app.ui;

import app.camera.task.Concurrency;

public final class MultiPaneContent implements functions.Function2 {
    public final int mode;
    public final functions.Function1 onValue;
    public final functions.Function0 onClick;

    /**
     * The two constructors differ only in parameter order. Both take the mode from the last int
     * and do not keep the one before it.
     */
    public MultiPaneContent(functions.Function0 function0, functions.Function1 valueCallback, int i10, int i11) {
        this.mode = i11;
        this.onClick = function0;
        this.onValue = valueCallback;
    }

    public MultiPaneContent(functions.Function1 valueCallback, functions.Function0 function0, int i10, int i11) {
        this.mode = i11;
        this.onValue = valueCallback;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        switch (mode) {
            case 0:
                Helpers.paneHeader(runtime.RecomposeScopeImplKt.updateChangedFlags(1), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            case 1:
                Helpers.paneBody(runtime.RecomposeScopeImplKt.updateChangedFlags(55), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            // Mode 2 repeats mode 1 exactly and renders the pane body with the same flags.
            case 2:
                Helpers.paneBody(runtime.RecomposeScopeImplKt.updateChangedFlags(55), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            case 3:
                Helpers.paneFooter(runtime.RecomposeScopeImplKt.updateChangedFlags(1), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            case 4:
                SheetScaffoldKt.paneActions(runtime.RecomposeScopeImplKt.updateChangedFlags(55), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            case 5:
                SheetScaffoldKt.paneChrome(runtime.RecomposeScopeImplKt.updateChangedFlags(433), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            case 6:
                forecast.ForecastLayers.paneSummary(runtime.RecomposeScopeImplKt.updateChangedFlags(49), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
            // Covers mode 7 and any value not listed above.
            default:
                Concurrency.paneSelector(runtime.RecomposeScopeImplKt.updateChangedFlags(7), onClick, onValue, composer);
                return stdlib.Unit.INSTANCE;
        }
    }
}
