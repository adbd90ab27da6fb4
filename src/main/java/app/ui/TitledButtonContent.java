/*
 * Carries a title, a subtitle, a selected state and a select callback into a composable lambda.
 * Depending on mode, it draws either a titled button or a titled option.
 */
package app.ui;

import common.OffsetPacker;

public final class TitledButtonContent implements functions.Function2 {
    public final int mode;
    public final String title;
    public final String subtitle;
    public final boolean selected;
    public final functions.Function0 onSelect;

    /**
     * The mode is the last int; the other int is not stored.
     */
    public TitledButtonContent(String str, String str2, boolean z, functions.Function0 function0, int i10, int i11) {
        this.mode = i11;
        this.title = str;
        this.subtitle = str2;
        this.selected = z;
        this.onSelect = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Mode 0 uses base flags 3127 with the sheet-scaffold button; any other mode uses
                // 1 with the option from OffsetPacker.
                int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(3127);
                SheetScaffoldKt.titledButton(title, subtitle, selected, onSelect, composer, changedFlags);
                return stdlib.Unit.INSTANCE;
            default:
                runtime.Composer composer2 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                OffsetPacker.titledOption(title, subtitle, selected, onSelect, composer2, changedFlags2);
                return stdlib.Unit.INSTANCE;
        }
    }
}
