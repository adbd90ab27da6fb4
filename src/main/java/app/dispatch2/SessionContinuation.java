/*
 * Holds the key and MessageKey of a suspended savePendingRead call; on resume it keeps the result,
 * flags label's sign bit and re-enters savePendingRead with itself.
 */
package app.dispatch2;

import app.coroutines.jvm.ContinuationImpl;
import app.push.events.MessageKey;

public final class SessionContinuation extends ContinuationImpl {
    public String key;
    public MessageKey session;
    public Object result;
    public int label;
    public final AppHub owner;

    public SessionContinuation(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.savePendingRead(null, null, this);
    }
}
