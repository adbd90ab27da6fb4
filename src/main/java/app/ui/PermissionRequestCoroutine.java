package app.ui;

/**
 * Coroutine that asks for a runtime permission through the launcher only when the state says it is
 * not yet granted.
 */
public final class PermissionRequestCoroutine extends za.i_2 implements gb.e_2 {
    public final /* synthetic */ int kind;
    public final d.j launcher;
    public final x1.t0_2 state;

    public PermissionRequestCoroutine(d.j voiceLauncher, x1.t0_2 voiceHasLocation, xa.c_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.launcher = voiceLauncher;
        this.state = voiceHasLocation;
    }

    @Override
    public final xa.c_2 create(Object obj, xa.c_2 continuation) {
        switch (this.kind) {
            case 0:
                x1.t0_2 mutableState = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState, continuation, 0);
            case 1:
                x1.t0_2 mutableState2 = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState2, continuation, 1);
            default:
                x1.t0_2 mutableState3 = this.state;
                return new PermissionRequestCoroutine(this.launcher, mutableState3, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int k = this.kind;
        rb.v_2 coroutineScope = (rb.v_2) obj;
        xa.c_2 invoke2 = (xa.c_2) obj2;
        switch (k) {
            case 0:
                PermissionRequestCoroutine invoke = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                sa.f0_2 unit = sa.f0_2.a;
                // The body never suspends, so the result of invokeSuspend is ignored and unit is
                // returned.
                invoke.invokeSuspend(unit);
                return unit;
            case 1:
                PermissionRequestCoroutine invoke3 = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                sa.f0_2 unit2 = sa.f0_2.a;
                invoke3.invokeSuspend(unit2);
                return unit2;
            default:
                PermissionRequestCoroutine invoke4 = (PermissionRequestCoroutine) create(coroutineScope, invoke2);
                sa.f0_2 unit3 = sa.f0_2.a;
                invoke4.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int k = this.kind;
        sa.f0_2 unit = sa.f0_2.a;
        d.j launcher = this.launcher;
        x1.d2_2 state = this.state;
        switch (k) {
            case 0:
                ya.a_2 suspended = ya.a_2.COROUTINE_SUSPENDED;
                // Rethrows if the value carried a failure, before any permission check.
                af.e_2.H(obj);
                // The state must hold a non-null Boolean; true means granted and skips the
                // request.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    // Fine and coarse location are requested together, so the user can grant
                    // either level.
                    launcher.H(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                return unit;
            case 1:
                ya.a_2 suspended2 = ya.a_2.COROUTINE_SUSPENDED;
                af.e_2.H(obj);
                if (!((Boolean) state.getValue()).booleanValue()) {
                    // Kind 1 requests the camera as a single permission.
                    launcher.H("android.permission.CAMERA");
                }
                return unit;
            default:
                ya.a_2 suspended3 = ya.a_2.COROUTINE_SUSPENDED;
                af.e_2.H(obj);
                if (!((Boolean) state.getValue()).booleanValue()) {
                    // Same location request as kind 0 under a different kind.
                    launcher.H(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                return unit;
        }
    }
}
