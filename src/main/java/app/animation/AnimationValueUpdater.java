/*
 * A one-argument suspend lambda that, for a stored target, runs y0.c_2.b on its owner, computes a
 * value with y0.c_2.a, and writes that same value into both owner.c.B and owner.e. It never
 * suspends: invokeSuspend finishes in one pass and returns Unit.
 */
package app.animation;

import app.compat.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class AnimationValueUpdater extends SuspendLambda implements Function1 {
    public final y0.c_2 owner;
    public final Object target;

    public AnimationValueUpdater(y0.c_2 owner, Object target, Continuation continuation) {
        super(1, continuation);
        this.owner = owner;
        this.target = target;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Continuation continuation) {
        return new AnimationValueUpdater(this.owner, this.target, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any owner state is touched.
        ResultUtils.throwOnFailure(result);
        y0.c_2 owner = this.owner;
        y0.c_2.b(owner);
        Object value = y0.c_2.a(owner, this.target);
        owner.c.B.setValue(value);
        owner.e.setValue(value);
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        AnimationValueUpdater updater = (AnimationValueUpdater) create((Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        updater.invokeSuspend(unit);
        return unit;
    }
}
