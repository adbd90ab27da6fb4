/*
 * Resumes a suspended ApiClient.getCatalogue call: invokeSuspend records the result, flags the
 * label and calls getCatalogue again, passing itself as the continuation.
 */
package app.push.events;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class JsonDecodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Json json;
    public DeserializationStrategy deserializer;
    public Object result;
    public int label;
    public final ApiClient repository;

    public JsonDecodeContinuation(ApiClient api, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption and leaves the lower label bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getCatalogue(this);
    }
}
