/*
 * Holds coroutine state for DevicePolicyUtils.reportCompliance between suspensions: the step
 * label, the last resumed result and a saved Context.
 */
package app.devicepolicy;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Resumes DevicePolicyUtils.reportCompliance after a suspension.
public final class PolicyHandleContinuation extends ContinuationImpl {

    public Context context;

    public Object result;

    public final DevicePolicyUtils owner;

    public int label;

    public PolicyHandleContinuation(DevicePolicyUtils apply, kotlin.coroutines.Continuation completion) {
        super(completion);
        owner = apply;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        // Sets the sign bit to mark a resume of this object, per the Kotlin coroutine convention,
        // before re-entering the method.
        label |= Integer.MIN_VALUE;
        return owner.reportCompliance(null, this);
    }
}
