/*
 * Dispatches by index to one of three composable entry points, passing the stored content, the
 * composer cast from obj, and a flags value computed from changedFlags. Index 0 calls
 * SettingsSaver.render, index 1 calls SheetScaffoldKt.showSheet, and any other index calls
 * showSheetContent.
 */
package app.ui;

public final class SwitchedComposable implements gb.e_2 {
    public final int index;
    public final gb.a_2 content;
    public final int changedFlags;

    public SwitchedComposable(gb.a_2 content, int changedFlags, int index) {
        this.index = index;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int index = this.index;
        x1.o_2 $composer = (x1.o_2) obj;
        ((Integer) obj2).intValue();
        switch (index) {
            case 0: {
                // OR-ing 1 sets the lowest bit before c0 is applied; for example, changedFlags 4
                // becomes 5, and 5 stays 5.
                int changed = x1.d_2.c0(this.changedFlags | 1);
                SettingsSaver.render(this.content, $composer, changed);
                break;
            }
            case 1: {
                int changed = x1.d_2.c0(this.changedFlags | 1);
                SheetScaffoldKt.showSheet(this.content, $composer, changed);
                break;
            }
            default: {
                int changed = x1.d_2.c0(this.changedFlags | 1);
                SheetScaffoldKt.showSheetContent(this.content, $composer, changed);
                break;
            }
        }
        return sa.f0_2.a;
    }
}
