/*
 * Holds the resume state of ApiClient.removeCurrentDevice while it is suspended, plus an extra
 * String field; on resume, invokeSuspend stores the result and calls that method again with
 * itself.
 */
package app.push.events;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class LookupContinuation extends ContinuationImpl {
    public Json decoder;
    public DeserializationStrategy deserializer;
    public Object result;
    public final ApiClient client;
    public int label;
    public String secretKey;

    public LookupContinuation(ApiClient apiClient, ContinuationImpl continuation) {
        super(continuation);
        this.client = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.client.removeCurrentDevice(this);
    }
}
