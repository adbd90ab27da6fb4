/*
 * Loads a JPEG payload for a Uri from a suspend lambda, through CellSelector and the app context.
 * Both fallback values run the same code, and create keeps the fallback when it makes the copy.
 * Unlike the other lambdas here, invoke returns what invokeSuspend returns, so the caller receives
 * the loaded payload instead of Unit.
 */
package app.dispatch2;

import android.net.Uri;
import app.compat.util.ResultUtils;
import app.coroutines.context.Continuation;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.coroutines.jobs.CoroutineScope;
import app.coroutines.jvm.SuspendLambda;
import app.functions.SuspendFunction2;
import app.lang.Unit;
import app.push.events.CellSelector;

public final class UriLoader extends SuspendLambda implements SuspendFunction2 {
    public final int fallback;
    public final Uri uri;

    public UriLoader(Uri uri, Continuation continuation, int i) {
        super(2, continuation);
        this.fallback = i;
        this.uri = uri;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {

        switch (fallback) {
            case 0:
            return new UriLoader(uri, continuation, 0);
            default:
            return new UriLoader(uri, continuation, 1);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {

        switch (fallback) {
            case 0:
            // The copy made by create runs straight away, and its result, not Unit, is returned.
            return ((UriLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
            return ((UriLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(Object obj) {

        switch (fallback) {
            case 0:
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed resume result is rethrown before the Uri is read.
            ResultUtils.throwOnFailure(obj);
            return CellSelector.loadJpegPayload(AppHub.getAppContext(), uri);
            default:
            CoroutineSingletons coroutineSingletons0 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            return CellSelector.loadJpegPayload(AppHub.getAppContext(), uri);
        }
    }
}
