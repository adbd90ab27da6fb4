/*
 * Resumes a suspended fetchConversation call. A COROUTINE_SUSPENDED return passes through
 * unchanged so the caller suspends again; any other value is wrapped in a Result before it goes
 * back up.
 */
package app.dispatch2;

import app.coroutines.intrinsics.CoroutineSingletons;
import app.coroutines.jvm.ContinuationImpl;
import app.lang.Result;

public final class ServiceSuspendContinuation extends ContinuationImpl {
    public final AppHub hub;
    public Object result;
    public int label;

    public ServiceSuspendContinuation(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        this.hub = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        Object fetchConversation = hub.fetchConversation(null, null, this);
        return fetchConversation == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchConversation : new Result(fetchConversation);
    }
}
