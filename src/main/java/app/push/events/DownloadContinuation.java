/*
 * Holds the resume state of ApiClient.searchPlaces while it is suspended; on resume, invokeSuspend
 * records the result and re-enters that method, passing null as its first argument.
 */
package app.push.events;

import java.io.UnsupportedEncodingException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;

public final class DownloadContinuation extends ContinuationImpl {
    public Json decoder;
    public DeserializationStrategy deserializer;
    public Object result;
    public final ApiClient client;
    public int label;

    public DownloadContinuation(ApiClient apiClient, ContinuationImpl continuation) {
        super(continuation);
        this.client = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this entry as a resume of the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.client.searchPlaces(null, this);
    }
}
