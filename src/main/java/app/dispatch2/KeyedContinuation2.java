/*
 * Keeps the key of a suspended markConversationRead call; on resume it stores the result, sets
 * label's top bit and re-enters markConversationRead with itself.
 */
package app.dispatch2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyedContinuation2 extends ContinuationImpl {
    public String key;
    public Object result;
    public int label;
    public final AppHub owner;

    public KeyedContinuation2(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.markConversationRead(null, this);
    }
}
