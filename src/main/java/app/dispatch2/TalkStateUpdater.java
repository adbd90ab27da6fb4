/*
 * Writes a VoiceEngine talk state into AppHub.pttActiveState from a suspend lambda. create binds
 * the same state to a new continuation, and invoke runs that copy at once and returns Unit,
 * ignoring what invokeSuspend returns.
 */
package app.dispatch2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import tt.push.app.voice.VoiceEngine;

public final class TalkStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VoiceEngine.TalkState state;

    public TalkStateUpdater(VoiceEngine.TalkState talkState, Continuation continuation) {
        super(2, continuation);
        this.state = talkState;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new TalkStateUpdater(state, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        TalkStateUpdater continuation = (TalkStateUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so the state is only published after a
        // successful resume.
        ResultKt.throwOnFailure(obj);
        AppHub.pttActiveState.setValue(state);
        return Unit.INSTANCE;
    }
}
