/*
 * Resumes a suspended ApiClient.uploadMessageMedia call: invokeSuspend stores the incoming result,
 * sets the label's sign bit and calls uploadMessageMedia again with three nulls and itself as the
 * continuation.
 */
package app.push.events;

public final class UploadMessageMediaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient repository;

    public UploadMessageMediaContinuation(ApiClient api, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.uploadMessageMedia(null, null, null, this);
    }
}
