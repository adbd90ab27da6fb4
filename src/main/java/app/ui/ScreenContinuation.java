/*
 * Saved suspension state for Helpers.loadScreen: the last resumed value, three Compose states and
 * a label word.
 */
package app.ui;

import x1.MutableState;

public final class ScreenContinuation extends za.ContinuationImpl {
    public Object result;
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public int labelBits;

    @Override
    public final Object invokeSuspend(Object arg) {
        result = arg;
        // Sets the sign bit of labelBits, then re-enters loadScreen with null arguments and this
        // object.
        labelBits |= Integer.MIN_VALUE;
        return Helpers.loadScreen(null, null, null, this);
    }

    public ScreenContinuation(xa.Continuation parent) {
        super(parent);
    }
}
