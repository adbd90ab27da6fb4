/*
 * Ties a coroutine to a caller's continuation and passes its final state back through
 * CoroutineBuilders.toResult. afterResume resumes that continuation directly, while
 * afterCompletion intercepts it first and resumes through the cancellable dispatch path.
 */
package app.coroutines.internal;

import app.comparisons.ComparatorsKt;
import app.coroutines.context.Continuation;
import app.coroutines.context.CoroutineContext;
import app.coroutines.jobs.AbstractCoroutine;
import app.coroutines.jobs.CoroutineBuilders;
import app.coroutines.jvm.CoroutineStackFrame;

/**
 * Coroutine that hands its final state back to the wrapped continuation.
 */
public class ResumableContinuation extends AbstractCoroutine implements CoroutineStackFrame {
    public final Continuation completion;

    public ResumableContinuation(Continuation completion, CoroutineContext context) {
        super(context, true);
        this.completion = completion;
    }

    @Override
    public final boolean isScoped() {
        return true;
    }

    @Override
    public void afterResume(Object state) {
        Continuation cont = completion;
        cont.resumeWith(CoroutineBuilders.toResult(state));
    }

    public void onCancellation() {}

    @Override
    public void afterCompletion(Object state) {
        // Resumes the intercepted continuation in a cancellable way.
        Continuation cont = ComparatorsKt.intercepted(completion);
        DispatchedContinuations.resumeCancellableWith(CoroutineBuilders.toResult(state), cont);
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation cont = completion;
        // The continuation is exposed as the caller frame only when it implements
        // CoroutineStackFrame; otherwise null ends the frame chain here.
        return cont instanceof CoroutineStackFrame ? (CoroutineStackFrame) cont : null;
    }
}
