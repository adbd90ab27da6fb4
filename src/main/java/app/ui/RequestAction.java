/*
 * Replays one of three composables, chosen by kind, with the stored callback and text, taking the
 * Composer from the first invoke argument.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RequestAction implements Function2 {
    public final int kind;
    public final gb.c_2 callback;
    public final String text;

    /**
     * This constructor always yields kind 0, the edit-field case.
     */
    public RequestAction(int i, String str, gb.c_2 callback) {
        this.kind = 0;
        this.callback = callback;
        this.text = str;
    }

    /**
     * Here kind comes from i2: 1 selects SettingsSaver.saveSetting, and any value other than 0 or
     * 1 selects the sheet label.
     */
    public RequestAction(String str, gb.c_2 callback, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.kind) {
            case 0:
                Components.showEditField(x1.d_2.c0(1), this.callback, this.text, composer);
                break;
            case 1:
                SettingsSaver.saveSetting(x1.d_2.c0(49), this.callback, this.text, composer);
                break;
            default:
                SheetScaffoldKt.showSheetLabel(x1.d_2.c0(49), this.callback, this.text, composer);
                break;
        }
        return Unit.INSTANCE;
    }
}
