/*
 * Resumes a suspended ApiClient.updateAvatar call: invokeSuspend saves the result, sets the
 * label's sign bit and re-enters updateAvatar with a null argument and itself as the continuation.
 */
package app.push.events;

public final class UploadAvatarContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient repository;

    public UploadAvatarContinuation(ApiClient api, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.updateAvatar(null, this);
    }
}
