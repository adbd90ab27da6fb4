/*
 * Requests runtime permissions through an ActivityResultLauncher from a coroutine, but only while
 * a boolean state reads false. Kinds 0 and 2 ask for fine and coarse location together, and kind 1
 * asks for the camera. invoke builds a fresh copy with create and runs invokeSuspend on it right
 * away. The body has no suspension point, so it finishes within that call and returns kotlin.Unit.
 */
package app.ui;

public final class PermissionRequestCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final /* synthetic */ int kind;
    public final androidx.activity.result.ActivityResultLauncher launcher;
    public final androidx.compose.runtime.MutableState state;

    /**
     * super(2, ...) declares the lambda's two parameters, the scope and the continuation; kind
     * chooses the permission set.
     */
    public PermissionRequestCoroutine(androidx.activity.result.ActivityResultLauncher voiceLauncher, androidx.compose.runtime.MutableState voiceHasLocation, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.launcher = voiceLauncher;
        this.state = voiceHasLocation;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.MutableState mutableState = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState, continuation, 0);
            case 1:
                androidx.compose.runtime.MutableState mutableState2 = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState2, continuation, 1);
            default:
                androidx.compose.runtime.MutableState mutableState3 = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState3, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int k = this.kind;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation invoke2 = (kotlin.coroutines.Continuation) obj2;
        switch (k) {
            case 0:
                // The new instance, not this one, runs invokeSuspend, with kotlin.Unit as its
                // resume value.
                PermissionRequestCoroutine invoke = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                invoke.invokeSuspend(unit);
                return unit;
            case 1:
                PermissionRequestCoroutine invoke3 = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                invoke3.invokeSuspend(unit2);
                return unit2;
            default:
                PermissionRequestCoroutine invoke4 = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                invoke4.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int k = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.activity.result.ActivityResultLauncher launcher = this.launcher;
        androidx.compose.runtime.State state = this.state;
        switch (k) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // throwOnFailure rethrows if the resume value is a failed Result; Unit passes
                // through.
                kotlin.ResultKt.throwOnFailure(obj);
                // The state must hold a non-null Boolean. True means nothing is launched, and
                // false starts the request.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    // The launcher for kinds 0 and 2 must be registered with a contract that takes
                    // a String array, such as RequestMultiplePermissions.
                    launcher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                return unit;
            case 1:
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                if (!((Boolean) state.getValue()).booleanValue()) {
                    // Kind 1 passes a single String, so its launcher needs a single-permission
                    // contract such as RequestPermission.
                    launcher.launch("android.permission.CAMERA");
                }
                return unit;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                if (!((Boolean) state.getValue()).booleanValue()) {
                    launcher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                return unit;
        }
    }
}
