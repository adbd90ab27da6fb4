/*
 * Holds the resume state of ApiClient.listStoreEsims while it is suspended; on resume,
 * invokeSuspend stores the result and calls that method again with this object.
 */
package app.push.events;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class ReloadContinuation extends ContinuationImpl {
    public Json decoder;
    public DeserializationStrategy deserializer;
    public Object result;
    public final ApiClient client;
    public int label;

    public ReloadContinuation(ApiClient apiClient, ContinuationImpl continuation) {
        super(continuation);
        this.client = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Setting the sign bit tells the re-entered method that this is a resume.
        this.label |= Integer.MIN_VALUE;
        return this.client.listStoreEsims(this);
    }
}
