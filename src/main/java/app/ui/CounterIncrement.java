/*
 * Adds one to an integer held in a Compose MutableState each time it is invoked.
 */
package app.ui;

public final class CounterIncrement implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;
    public final androidx.compose.runtime.MutableState counter;

    public CounterIncrement(androidx.compose.runtime.MutableState counter, int caseIndex) {
        this.caseIndex = caseIndex;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                {
                    androidx.compose.runtime.MutableState counter = this.counter;
                    // Reads the current value as a Number and writes back its int value plus one,
                    // so 3 becomes 4; a value that is not a Number throws ClassCastException. The
                    // default branch does exactly the same, so caseIndex does not change the
                    // outcome.
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.MutableState counter = this.counter;
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
