/*
 * Resumes a suspended ApiClient.getTaxiDriverPlan call: invokeSuspend keeps the delivered result,
 * flags the label and re-enters getTaxiDriverPlan with itself as the continuation.
 */
package app.push.events;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class JsonEncodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Json json;
    public DeserializationStrategy serializer;
    public Object result;
    public int label;
    public final ApiClient repository;

    public JsonEncodeContinuation(ApiClient api, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so any state already in the other
        // label bits survives.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getTaxiDriverPlan(this);
    }
}
