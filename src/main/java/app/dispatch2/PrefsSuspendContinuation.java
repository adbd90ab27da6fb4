/*
 * Holds the SharedPreferences and result of a suspended discoverServer call; resuming sets label's
 * sign bit and calls discoverServer on AppHub.INSTANCE with this object.
 */
package app.dispatch2;

import android.content.SharedPreferences;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefsSuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SharedPreferences prefs;

    public PrefsSuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return AppHub.INSTANCE.discoverServer(this);
    }
}
