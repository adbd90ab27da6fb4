/*
 * Replays a two-int composable call, sending index and value to renderModeRow for variant 0 and to
 * MapLayerUtils.drawLegend for any other variant.
 */
package app.ui;

import gb.Function2;
import sa.Unit;

public final class ModeDispatchLambda implements Function2 {

    public final int variant;
    public final int index;
    public final int value;

    public ModeDispatchLambda(int index, int value, int flags, int variant) {
        this.variant = variant;
        this.index = index;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        // Flags for both targets come from the constant 1 via x1.d_2.c0, not from the incoming
        // argument.
        int mode = this.variant;
        x1.o_2 composer = (x1.o_2) p1;
        ((Integer) flagsArg).intValue();
        switch (mode) {
            case 0: {
                int changed = x1.d_2.c0(1);
                Helpers.renderModeRow(this.index, this.value, composer, changed);
                break;
            }
            default: {
                int changed = x1.d_2.c0(1);
                MapLayerUtils.drawLegend(this.index, this.value, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
