/*
 * Restartable composable body shared by three call sites, chosen by mode, with its five captured
 * values stored untyped and cast per mode. Mode 0 draws an icon action from an ImageVector, three
 * strings and a callback. Mode 1 draws a button whose click handler is a remembered ContactsLoader
 * and whose label comes from LabelComposable, and other modes draw SheetScaffold. A mismatch
 * between mode and the captured types fails with ClassCastException.
 */
package app.ui;

import java.util.ArrayList;

import gb.Function0;
import gb.SuspendFunction2;
import q2.ColorDefaults;
import sa.Unit;
import u1.ButtonComposables;
import w2.ImageVector;
import f2.ComposableLambda2;
import x1.Composer;
import x1.ComposerEmpty;
import x1.ComposerKt;
import x1.MutableState;

public final class ScreenInvoker implements SuspendFunction2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int flagsA;
    public final int flagsB;
    public final int mode;

    public ScreenInvoker(Object first, Object second, Object third, Object fourth, Object fifth,
                         int flagsA, int flagsB, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.mode) {
            case 0: {
                ((Integer) flags).getClass();
                int changed = ComposerKt.updateChangedFlags(flagsA | 1);
                Helpers.renderIconAction((ImageVector) this.first, (String) this.second, (String) this.third,
                        (String) this.fourth, (Function0) this.fifth, (Composer) composer, changed, flagsB);
                break;
            }
            // Unlike the other modes this one reads the flags: when the low two bits equal 2 and
            // the composer is skipping, the whole body is skipped, so flags 2 skips while 3 or 0
            // renders.
            case 1: {
                ArrayList items = (ArrayList) this.first;
                MutableState loadingState = (MutableState) this.second;
                MutableState tabState = (MutableState) this.third;
                MutableState weightA = (MutableState) this.fourth;
                MutableState weightB = (MutableState) this.fifth;
                Composer composer2 = (Composer) composer;
                if ((((Integer) flags).intValue() & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The button stays disabled while loadingState holds true.
                    boolean enabled = !((Boolean) loadingState.getValue()).booleanValue();
                    boolean itemsChanged = composer2.changed(items);
                    Object remembered = composer2.rememberedValue();
                    // The ContactsLoader is rebuilt only when items changed since the last
                    // composition or nothing has been remembered yet; otherwise the same instance
                    // is reused, so the button keeps a stable click handler.
                    if (itemsChanged || remembered == ComposerEmpty.INSTANCE) {
                        remembered = new ContactsLoader(items, loadingState, tabState, weightA, weightB, 1);
                        composer2.updateRememberedValue(remembered);
                    }
                    ButtonComposables.Button((Function0) remembered, null, enabled, null, null, null,
                            ComposableLambda2.create(1931522251, new LabelComposable(flagsA, flagsB, loadingState), composer2),
                            composer2, 805306368, 506);
                }
                break;
            }
            default: {
                ((Integer) flags).getClass();
                int changed = ComposerKt.updateChangedFlags(flagsA | 1);
                SheetScaffoldKt.SheetScaffold((ImageVector) this.first, (String) this.second, (ColorDefaults) this.third,
                        (SuspendFunction2) this.fourth, (Function0) this.fifth, (Composer) composer, changed, flagsB);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
