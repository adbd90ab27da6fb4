/*
 * Writes a fixed value into one captured Compose MutableState when called with no arguments, so an
 * instance can be handed out as a no-argument callback bound to a single flag. The variant decides
 * the value: 0 and 10 write TRUE, 11 and 12 write null, and every other variant, including 1 to 9,
 * 13 and the default, writes FALSE. It always returns Unit.
 */
package app.channel;

public final class FlagResetter implements kotlin.jvm.functions.Function0 {
    public final int variant;
    /**
     * Declared as a raw MutableState, so the null written by variants 11 and 12 is accepted; any
     * reader of such a state must allow null as well as a Boolean.
     */
    public final androidx.compose.runtime.MutableState $state;

    public FlagResetter(androidx.compose.runtime.MutableState state, int variant) {
        this.variant = variant;
        this.$state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.$state;
        switch (i) {
            case 0:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 5:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 6:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 7:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 8:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 9:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 10:
                mutableState.setValue(Boolean.TRUE);
                break;
            case 11:
                mutableState.setValue(null);
                break;
            case 12:
                mutableState.setValue(null);
                break;
            case 13:
                mutableState.setValue(Boolean.FALSE);
                break;
            default:
                mutableState.setValue(Boolean.FALSE);
                break;
        }
        return unit;
    }
}
