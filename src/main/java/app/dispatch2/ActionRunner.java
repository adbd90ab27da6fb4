/*
 * Runs one of seven small actions as a two-argument suspend lambda, with fallback choosing the
 * action. Kinds 0 to 5 hand flag to a callback kept in payload; any other kind, which the String
 * constructor always uses, launches an ApiRequest2 for the text when flag is true. create copies
 * payload, flag and fallback onto a new continuation, and invoke calls create and then
 * invokeSuspend, so each call runs the action on a fresh instance. None of the branches suspends,
 * so every path ends by returning Unit.
 */
package app.dispatch2;

import app.channel.ChannelMemberRoleUpdate;
import app.channel.MemberActionHandler;
import app.channel.MemberFlagUpdater;
import app.compat.util.ResultUtils;
import app.coroutines.context.Continuation;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.coroutines.jobs.CoroutineBuilders;
import app.coroutines.jobs.CoroutineScope;
import app.coroutines.jvm.SuspendLambda;
import app.functions.SuspendFunction2;
import app.functions.ValueCallback;
import app.lang.Unit;
import app.ui.ItemLabelMapper;

public final class ActionRunner extends SuspendLambda implements SuspendFunction2 {
    /**
     * For kinds 0 to 5 this is the argument given to the callback; for the String kind it only
     * gates whether a request is launched.
     */
    public final boolean flag;
    /**
     * Cast to the type fallback names each time it is used, so a payload of the wrong type fails
     * with ClassCastException at run time.
     */
    public final Object payload;
    public final int fallback;

    public ActionRunner(ValueCallback callback, boolean z, Continuation continuation, int i) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.fallback = i;
        this.payload = callback;
        this.flag = z;
    }

    public ActionRunner(String str, Continuation continuation, boolean z) {
        super(2, continuation);
        // Fixed at 6 so String runners always take the default branch of each switch.
        this.fallback = 6;
        this.flag = z;
        this.payload = str;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {

        // The first argument is ignored; only the stored fields carry over to the copy.
        switch (fallback) {
            case 0:
            return new ActionRunner((ValueCallback) this.payload, this.flag, continuation, 0);
            case 1:
            return new ActionRunner((ChannelMemberRoleUpdate) this.payload, this.flag, continuation, 1);
            case 2:
            return new ActionRunner((MemberActionHandler) this.payload, this.flag, continuation, 2);
            case 3:
            return new ActionRunner((ItemLabelMapper) this.payload, this.flag, continuation, 3);
            case 4:
            return new ActionRunner((MemberFlagUpdater) this.payload, this.flag, continuation, 4);
            case 5:
            return new ActionRunner((ChannelMemberRoleUpdate) this.payload, this.flag, continuation, 5);
            default:
            return new ActionRunner((String) this.payload, continuation, this.flag);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {

        // invokeSuspend's return value is dropped and Unit returned, which holds because every
        // branch finishes without suspending.
        switch (fallback) {
            case 0:
            ActionRunner continuation = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit = Unit.INSTANCE;
            continuation.invokeSuspend(unit);
            return unit;
            case 1:
            ActionRunner continuation1 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit1 = Unit.INSTANCE;
            continuation1.invokeSuspend(unit1);
            return unit1;
            case 2:
            ActionRunner continuation2 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit2 = Unit.INSTANCE;
            continuation2.invokeSuspend(unit2);
            return unit2;
            case 3:
            ActionRunner continuation3 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit3 = Unit.INSTANCE;
            continuation3.invokeSuspend(unit3);
            return unit3;
            case 4:
            ActionRunner continuation4 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit4 = Unit.INSTANCE;
            continuation4.invokeSuspend(unit4);
            return unit4;
            case 5:
            ActionRunner continuation5 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit5 = Unit.INSTANCE;
            continuation5.invokeSuspend(unit5);
            return unit5;
            default:
            ActionRunner continuation6 = (ActionRunner) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit6 = Unit.INSTANCE;
            continuation6.invokeSuspend(unit6);
            return unit6;
        }
    }

    @Override
    public Object invokeSuspend(Object obj) {

        switch (fallback) {
            case 0:
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed resume result is rethrown here, so the callback never runs after a failure.
            ResultUtils.throwOnFailure(obj);
            ((ValueCallback) payload).invoke(flag);
            return Unit.INSTANCE;
            case 1:
            CoroutineSingletons coroutineSingletons0 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            ((ChannelMemberRoleUpdate) payload).invoke(flag);
            return Unit.INSTANCE;
            case 2:
            CoroutineSingletons coroutineSingletons1 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            ((MemberActionHandler) payload).invoke(flag);
            return Unit.INSTANCE;
            case 3:
            CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            ((ItemLabelMapper) payload).invoke(flag);
            return Unit.INSTANCE;
            case 4:
            CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            ((MemberFlagUpdater) payload).invoke(flag);
            return Unit.INSTANCE;
            case 5:
            CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            ((ChannelMemberRoleUpdate) payload).invoke(flag);
            return Unit.INSTANCE;
            default:
            CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            boolean z = this.flag;
            // Nothing happens unless flag is true and the text is non-null; for example a null
            // text with flag true still just returns Unit.
            if (z) {
                String text = (String) payload;
                if (text != null) {
                    // The request is handed to AppHub.scope with 7 and the text; this method
                    // returns right after the launch call without waiting for it.
                    CoroutineBuilders.launch(AppHub.scope, null, null, new ApiRequest2(7, text, null), 3);
                }
            }
            return Unit.INSTANCE;
        }
    }
}
