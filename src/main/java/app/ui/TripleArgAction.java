/*
 * Replays a composable call taking three Function0 handlers, passing them in stored order to
 * sheetScaffold for variant 0, to AttachSheet for variant 1 and to AttachSheetBody for any other
 * variant.
 */
package app.ui;

import gb.Function0;
import gb.Function2;
import sa.Unit;

import app.channel.AttachSheetsKt;

public final class TripleArgAction implements Function2 {

    public final int variant;
    public final Function0 first;
    public final Function0 second;
    public final Function0 third;

    public TripleArgAction(Function0 first, Function0 second, Function0 third, int flags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        // Each target gets flags from its own constant, 1, 391 or 385, through x1.d_2.c0; the
        // incoming flags argument is unboxed and ignored.
        int mode = this.variant;
        x1.o_2 composer = (x1.o_2) p1;
        ((Integer) flagsArg).intValue();
        switch (mode) {
            case 0: {
                int changed = x1.d_2.c0(1);
                SheetScaffoldKt.sheetScaffold(this.first, this.second, this.third, composer, changed);
                break;
            }
            case 1: {
                int changed = x1.d_2.c0(391);
                AttachSheetsKt.AttachSheet(this.first, this.second, this.third, composer, changed);
                break;
            }
            default: {
                int changed = x1.d_2.c0(385);
                AttachSheetsKt.AttachSheetBody(this.first, this.second, this.third, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
