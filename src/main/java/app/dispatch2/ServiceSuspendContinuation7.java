/*
 * Resumes a suspended fetchRaw call: a COROUTINE_SUSPENDED return is passed up untouched, while a
 * finished value is boxed in a Result, so callers can tell suspension from completion.
 */
package app.dispatch2;

import app.coroutines.intrinsics.CoroutineSingletons;
import app.coroutines.jvm.ContinuationImpl;
import app.lang.Result;

public final class ServiceSuspendContinuation7 extends ContinuationImpl {
    public final AppHub owner;
    public Object result;
    public int label;

    public ServiceSuspendContinuation7(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        Object fetchRaw = owner.fetchRaw(null, this);
        return fetchRaw == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchRaw : new Result(fetchRaw);
    }
}
