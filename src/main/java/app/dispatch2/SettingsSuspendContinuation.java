/*
 * Suspension state for postRouteProof with no owner field: resuming calls postRouteProof on the
 * AppHub.INSTANCE singleton with null arguments and this object.
 */
package app.dispatch2;

import app.coroutines.context.Continuation;
import app.coroutines.jvm.ContinuationImpl;

public final class SettingsSuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public SettingsSuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return AppHub.INSTANCE.postRouteProof(null, null, null, this);
    }
}
