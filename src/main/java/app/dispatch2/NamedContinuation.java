/*
 * Stores the name and result of a suspended removeAttachment call; resuming marks label with its
 * sign bit and passes this object back into removeAttachment.
 */
package app.dispatch2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NamedContinuation extends ContinuationImpl {
    public String name;
    public Object result;
    public int label;
    public final AppHub owner;

    public NamedContinuation(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.removeAttachment(null, this);
    }
}
