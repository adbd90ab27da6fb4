/*
 * Keeps the deserialization strategy and Json instance of a suspended fetchChannelMembers call and
 * calls it again with this object on resume.
 */
package app.dispatch2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class JsonDecodeContinuation2 extends ContinuationImpl {
    public DeserializationStrategy strategy;
    public Object result;
    public int label;
    public Json json;
    public final AppHub owner;

    public JsonDecodeContinuation2(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // Or-ing in Integer.MIN_VALUE flags the label while leaving its step bits intact, e.g. 1
        // becomes MIN_VALUE + 1.
        label |= Integer.MIN_VALUE;
        return owner.fetchChannelMembers(null, this);
    }
}
