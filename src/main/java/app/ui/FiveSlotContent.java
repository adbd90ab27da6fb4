/*
 * Packs five callbacks into a composable lambda that passes them, in order, to one of two screens.
 * Mode 0 renders the account screen and any other mode renders the live controls. Each branch
 * first checks that the second argument is an Integer and then uses its own fixed flag value.
 */
package app.ui;

import app.channel.AttachSheetsKt;

public final class FiveSlotContent implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final kotlin.jvm.functions.Function0 actionOne;
    public final kotlin.jvm.functions.Function0 actionTwo;
    public final kotlin.jvm.functions.Function0 actionThree;
    public final kotlin.jvm.functions.Function0 actionFour;
    public final kotlin.jvm.functions.Function0 actionFive;

    /**
     * The mode is the last int, and the int before it is not kept. The five functions map
     * one-to-one onto actionOne through actionFive, and that order is the argument order used in
     * both branches.
     */
    public FiveSlotContent(kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function0 function02, kotlin.jvm.functions.Function0 function03, kotlin.jvm.functions.Function0 function04, kotlin.jvm.functions.Function0 function05, int i10, int i11) {
        this.mode = i11;
        this.actionOne = function0;
        this.actionTwo = function02;
        this.actionThree = function03;
        this.actionFour = function04;
        this.actionFive = function05;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreenKt.AccountScreen(actionOne, actionTwo, actionThree, actionFour, actionFive, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The live controls get 7 as their base flags, whereas the account screen gets 1.
                int changedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                AttachSheetsKt.LiveControls(actionOne, actionTwo, actionThree, actionFour, actionFive, composer2, changedFlags2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
