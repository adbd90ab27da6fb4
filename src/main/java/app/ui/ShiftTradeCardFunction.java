/*
 * Renders one text button for a ShiftTradeRecord inside a composition, in one of two variants
 * picked by kind. The button is enabled only while accepted holds false. Its click handler is a
 * ShiftTradeClick built from the record, accepted and navController, remembered in the composition
 * so later recompositions reuse it. kind also picks the button content: ActionButtonContent
 * variant 2 for kind 0 and variant 4 otherwise.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import push.app.core.ShiftTradeRecord;
import kotlin.Unit;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import app.theme.ThemeColors;

public final class ShiftTradeCardFunction implements Function2<Composer, Integer, Unit> {
    public final int kind;
    public final ShiftTradeRecord record;
    public final MutableState<Boolean> accepted;
    public final MutableIntState navController;
    public final ThemeColors content;

    public ShiftTradeCardFunction(ShiftTradeRecord p0, MutableState<Boolean> p1, MutableIntState p2, ThemeColors p3, int p4) {
        this.kind = p4;
        this.record = p0;
        this.accepted = p1;
        this.navController = p2;
        this.content = p3;
    }

    @Override
    public final Unit invoke(Composer p0, Integer p1) {
        Composer composer = p0;
        int i = ((Integer) p1).intValue();
        // Skips recomposition when nothing changed
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            boolean enabled = !((Boolean) this.accepted.getValue()).booleanValue();
            ShiftTradeRecord shifttraderecord = this.record;
            boolean changed = composer.changed(shifttraderecord);
            Object obj = composer.rememberedValue();
            // A new handler is created only when Composer.changed reports a different record or
            // nothing is stored yet. A change to accepted, navController or kind alone keeps the
            // stored handler.
            if (changed || obj == Composer.Companion.getEmpty()) {
                // Kind 0 passes 1 to ShiftTradeClick, and every other kind passes 0.
                obj = new ShiftTradeClick(shifttraderecord, this.accepted, this.navController, this.kind == 0 ? 1 : 0);
                composer.updateRememberedValue(obj);
            }
            if (this.kind == 0) {
                // The two branches differ only in the lambda key and the ActionButtonContent
                // variant; all other arguments are fixed.
                ButtonKt.TextButton((Function0) obj, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-1561976618, true, new ActionButtonContent(this.content, 2), composer, 54), composer, 805306368, 506);
            } else {
                ButtonKt.TextButton((Function0) obj, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(1031560543, true, new ActionButtonContent(this.content, 4), composer, 54), composer, 805306368, 506);
            }
        }
        return Unit.INSTANCE;
    }
}
