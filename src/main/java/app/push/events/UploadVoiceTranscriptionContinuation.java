/*
 * Resumes a suspended ApiClient.uploadVoiceTranscription call: invokeSuspend records the delivered
 * result, sets the label's sign bit and re-enters uploadVoiceTranscription with two null arguments
 * and itself as the continuation.
 */
package app.push.events;

public final class UploadVoiceTranscriptionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient repository;

    public UploadVoiceTranscriptionContinuation(ApiClient api, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.uploadVoiceTranscription(null, null, this);
    }
}
