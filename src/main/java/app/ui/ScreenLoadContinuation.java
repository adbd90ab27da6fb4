/*
 * Saved suspension state for Helpers.loadScreen, holding eight MutableState slots, the step label
 * and the last resumed result between suspensions.
 */
package app.ui;

import continuations.Continuation;
import runtime.MutableState;
import suspending.ContinuationImpl;

public final class ScreenLoadContinuation extends ContinuationImpl {
    public MutableState eighthState;
    public MutableState fifthState;
    public MutableState firstState;
    public MutableState fourthState;
    public int label;
    public Object result;
    public MutableState secondState;
    public MutableState seventhState;
    public MutableState sixthState;
    public MutableState thirdState;

    public ScreenLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this as a resumption before loadScreen is re-entered
        // with this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return Helpers.loadScreen(null, null, null, null, null, null, null, this);
    }
}
