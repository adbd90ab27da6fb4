/*
 * Handles a string result from an input step: it clears a busy flag, then either stores a non-null
 * value in a result state or calls a callback when the value is null. Both ids run the same steps.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class InputResultHandler implements Function1 {
    public final int id;
    public final Function0 onEmpty;
    public final MutableState busy;
    public final MutableState result;

    public InputResultHandler(Function0 $onEmpty, MutableState $busy, MutableState $result, int $id) {
        this.id = $id;
        this.onEmpty = $onEmpty;
        this.busy = $busy;
        this.result = $result;
    }

    @Override
    public final Object invoke(Object p0) {
        String value = (String)p0;
        switch(this.id) {
            case 0: {
                // busy is cleared before either branch runs, so the busy state is reset whether or
                // not a value came back.
                this.busy.setValue(Boolean.FALSE);
                // A null value counts as no result: result keeps its previous value and onEmpty
                // runs instead.
                if(value == null) {
                    this.onEmpty.invoke();
                }
                else {
                    this.result.setValue(value);
                }
                return Unit.INSTANCE;
            }
            default: {
                this.busy.setValue(Boolean.FALSE);
                if(value == null) {
                    this.onEmpty.invoke();
                }
                else {
                    this.result.setValue(value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
