/*
 * Holds the state of a suspended searchPeople call, keeping its strategy and Json instance, and
 * re-enters searchPeople with this object when resumed.
 */
package app.dispatch2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class JsonDecodeContinuation extends ContinuationImpl {
    public DeserializationStrategy strategy;
    public Object result;
    public int label;
    public Json json;
    public final AppHub owner;

    public JsonDecodeContinuation(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit keeps the low bits: label 2 becomes Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        return owner.searchPeople(null, 0, this);
    }
}
