/*
 * Replays a composable call that takes a label, a checked flag and a click handler. The variant
 * chooses the target: LabeledToggle, renderStatusLine, LogSanitizer.redact, or renderPanel for
 * variant 3 and any other value.
 */
package app.ui;

import gb.Function0;
import gb.Function2;
import sa.Unit;

import app.logging.LogSanitizer;
import app.panels.ChannelPanels;

public final class ForwardingComposable implements Function2 {

    public final int variant;
    public final String label;
    public final boolean checked;
    public final Function0 onClick;
    public final int value;

    public ForwardingComposable(String label, boolean checked, Function0 onClick, int value, int variant) {
        this.variant = variant;
        this.label = label;
        this.checked = checked;
        this.onClick = onClick;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        // The flags argument is unboxed but not used. Every branch derives its flags from the
        // stored value with its low bit set, passed through x1.d_2.c0, so the changed flags given
        // at construction travel with the lambda.
        int mode = this.variant;
        x1.o_2 composer = (x1.o_2) p1;
        ((Integer) flagsArg).intValue();
        switch (mode) {
            case 0: {
                int changed = x1.d_2.c0(this.value | 1);
                CallUiKt.LabeledToggle(this.label, this.checked, this.onClick, composer, changed);
                break;
            }
            case 1: {
                int changed = x1.d_2.c0(this.value | 1);
                Helpers.renderStatusLine(this.label, this.checked, this.onClick, composer, changed);
                break;
            }
            case 2: {
                int changed = x1.d_2.c0(this.value | 1);
                LogSanitizer.redact(this.label, this.checked, this.onClick, composer, changed);
                break;
            }
            default: {
                int changed = x1.d_2.c0(this.value | 1);
                ChannelPanels.renderPanel(this.label, this.checked, this.onClick, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
