/*
 * Keeps the locals of a suspended AppHub.sendMessage call, including the connection target,
 * assignment, two hub references, device id, email, token, and the index and step counters, so
 * they survive suspension. Resuming sets label's sign bit and calls the static sendMessage with
 * this object.
 */
package app.dispatch2;

import app.coroutines.context.Continuation;
import app.coroutines.jvm.ContinuationImpl;
import app.push.events.ConnectionTarget;
import app.push.events.DispatchAssignment;

public final class SyncContinuation extends ContinuationImpl {
    public ConnectionTarget request;
    public DispatchAssignment settings;
    public AppHub first;
    public AppHub second;
    public String deviceId;
    public String email;
    public String token;
    public int index;
    public int step;
    public Object data;
    public Object result;
    public int label;

    public SyncContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return AppHub.sendMessage(null, null, null, null, null, this);
    }
}
