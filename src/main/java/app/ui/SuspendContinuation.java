/*
 * Re-enters AppChrome.awaitStateUpdate: invokeSuspend keeps the incoming result, sets the sign bit
 * of labelBits, and calls awaitStateUpdate with two nulls and this object.
 */
package app.ui;

import x1.t0_2;
import za.c_2;

public final class SuspendContinuation extends c_2 {

    public Object result;
    public int labelBits;
    public t0_2 state;

    public SuspendContinuation(xa.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return AppChrome.awaitStateUpdate(null, null, this);
    }
}
