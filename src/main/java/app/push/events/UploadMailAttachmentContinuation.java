package app.push.events;

/**
 * Continuation for a suspended uploadMailAttachment call; it re-enters with the other arguments
 * null.
 */
public final class UploadMailAttachmentContinuation extends coroutines.ContinuationBase {
    public Object result;
    public int label;
    public final Api repository;

    public UploadMailAttachmentContinuation(Api api, coroutines.ContinuationBase continuation) {
        super(continuation);
        this.repository = api;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and leaves the low bits holding the resume state.
        this.label |= Integer.MIN_VALUE;
        return this.repository.uploadMailAttachment(null, null, this, null);
    }
}
