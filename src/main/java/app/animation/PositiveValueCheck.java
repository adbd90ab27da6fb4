/*
 * A two-argument suspend lambda that answers whether a number is strictly greater than zero, boxed
 * as a Boolean. It never suspends: invoke converts the input to float, builds a fresh instance
 * through create holding that float, and runs invokeSuspend at once with Unit. Zero, negative zero
 * and NaN all yield false, while 0.01 yields true.
 */
package app.animation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PositiveValueCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create; an instance made through the public constructor keeps the default 0,
     * which tests false.
     */
    public float value;

    public PositiveValueCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object input, Continuation continuation) {
        PositiveValueCheck positiveValueCheck = new PositiveValueCheck(2, continuation);
        positiveValueCheck.value = ((Number) input).floatValue();
        return positiveValueCheck;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return Boolean.valueOf(this.value > 0.0f);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object input, Object continuationArg) {
        float floatValue = ((Number) input).floatValue();
        Continuation continuation = (Continuation) continuationArg;
        return ((PositiveValueCheck) create(Float.valueOf(floatValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
