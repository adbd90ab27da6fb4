/*
 * Restartable composable body that draws one of four two-string views, chosen by mode:
 * SheetHeader, SettingRow, SheetBody, or WeatherScreensKt.showMessage for any other mode.
 */
package app.ui;

import gb.SuspendFunction2;
import sa.Unit;
import x1.Composer;
import x1.ComposerKt;

public final class ScreenFlagInvoker implements SuspendFunction2 {
    public final String first;
    public final String second;
    /**
     * Captured flags for updateChangedFlags; distinct from the flags argument of invoke, which is
     * only cast as a null check.
     */
    public final int flags;
    public final int mode;

    public ScreenFlagInvoker(int flags, int mode, String first, String second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Every mode passes first and second unchanged and sends updateChangedFlags(flags | 1) using
     * this captured field, so a stored 6 becomes 7 before conversion.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        int mode = this.mode;
        ((Integer) flags).getClass();
        switch (mode) {
            case 0: {
                int changed = ComposerKt.updateChangedFlags(this.flags | 1);
                SheetScaffoldKt.SheetHeader(this.first, this.second, (Composer) composer, changed);
                break;
            }
            case 1: {
                int changed = ComposerKt.updateChangedFlags(this.flags | 1);
                SettingsSaver.SettingRow(this.first, this.second, (Composer) composer, changed);
                break;
            }
            case 2: {
                int changed = ComposerKt.updateChangedFlags(this.flags | 1);
                SheetScaffoldKt.SheetBody(this.first, this.second, (Composer) composer, changed);
                break;
            }
            default: {
                int changed = ComposerKt.updateChangedFlags(this.flags | 1);
                WeatherScreensKt.showMessage(this.first, this.second, (Composer) composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
