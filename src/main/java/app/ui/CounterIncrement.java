package app.ui;

/**
 * Both cases do the same thing: add one to the integer held in the state.
 */
public final class CounterIncrement implements functions.Function0 {
    public final int caseIndex;
    public final runtime.MutableState counter;

    public CounterIncrement(runtime.MutableState counter, int caseIndex) {
        this.caseIndex = caseIndex;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                {
                    runtime.MutableState counter = this.counter;
                    // Reads the current value as a Number and stores value + 1, so the state must
                    // already hold a number; integer overflow wraps.
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                    return stdlib.Unit.INSTANCE;
                }
            default:
                {
                    runtime.MutableState counter = this.counter;
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                    return stdlib.Unit.INSTANCE;
                }
        }
    }
}
