/*
 * Zero-argument action that writes one stored int into a Compose MutableState and returns Unit.
 */
package app.ui;

import kotlin.Unit;

public final class SetValueAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final int value;
    public final androidx.compose.runtime.MutableState state;

    /**
     * The first int is the value and the second is the variant, so SetValueAction(3, 1, s) later
     * sets s to 3.
     */
    public SetValueAction(int i, int i2, androidx.compose.runtime.MutableState mutableState) {
        this.variant = i2;
        this.value = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Every branch performs the same boxed write, so the variant has no effect on the outcome.
        switch (this.variant) {
            case 0:
                this.state.setValue(Integer.valueOf(this.value));
                break;
            case 1:
                this.state.setValue(Integer.valueOf(this.value));
                break;
            case 2:
                this.state.setValue(Integer.valueOf(this.value));
                break;
            default:
                this.state.setValue(Integer.valueOf(this.value));
                break;
        }
        return Unit.INSTANCE;
    }
}
