/*
 * Holds the resume state of CellSelector.verifyRegistration while it is suspended, including an
 * int code and a RefreshHandle; on resume, invokeSuspend re-enters that method with this object.
 */
package app.push.events;

import app.dispatch2.RefreshHandle;
import coroutineimpl.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {
    public int code;
    public RefreshHandle handle;
    public Object result;
    public final CellSelector selector;
    public int label;

    public SessionContinuation(CellSelector cellSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = cellSelector;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.selector.verifyRegistration(0, null, this);
    }
}
