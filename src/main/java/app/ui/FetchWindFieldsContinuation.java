/*
 * Suspension frame for MapLayerUtils.fetchWindFields. Its fields keep that function's locals
 * across suspension points, and invokeSuspend re-enters the function when the coroutine resumes.
 */
package app.ui;

public final class FetchWindFieldsContinuation extends internal.ContinuationImpl {

    public String text;

    public String otherText;

    public functions.Function1 callback;

    public functions.Function2 handler;

    public functions.Function2 otherHandler;

    public functions.Function2 lastHandler;

    public collections.DiagnosticsBuffer buffer;

    public String lastText;

    public int index;

    public int count;

    public Object result;

    /**
     * Records the suspension point to resume at. Its sign bit is set in invokeSuspend.
     */
    public int label;

    public FetchWindFieldsContinuation(continuations.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value is saved so fetchWindFields can read it from this frame.
        this.result = obj;
        // Setting the sign bit marks the call as a resume, so the callee can tell this frame apart
        // from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return MapLayerUtils.fetchWindFields(null, null, null, null, null, null, null, null, this);
    }
}
