/*
 * Continuation that keeps the resume result, the step label and two states for a suspended
 * MemberScreensKt.loadMembers call.
 */
package app.ui;

public final class SuspendStateUpdate extends za.ContinuationImpl {
    public Object result;
    public int label;
    public x1.MutableState firstState;
    public x1.MutableState secondState;

    public SuspendStateUpdate(xa.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set while the lower bits keep the step, then loadMembers is re-entered
        // with null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return MemberScreensKt.loadMembers(null, null, this);
    }
}
