/*
 * Resuming records the result, sets the sign bit of label, so label 3 becomes Integer.MIN_VALUE +
 * 3, and calls syncContacts on the hub with this object.
 */
package app.dispatch2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds state for a suspended syncContacts call.
 */
public final class ServiceSuspendContinuation6 extends ContinuationImpl {
    public final AppHub hub;
    public Object result;
    public int label;

    public ServiceSuspendContinuation6(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        this.hub = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return hub.syncContacts(this);
    }
}
