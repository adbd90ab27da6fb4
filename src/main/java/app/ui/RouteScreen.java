/*
 * Composable content for a control built by u1.n3_2.h on a dispatch-route form. The control is
 * enabled only while busyState is false. It runs a cached RouteSaveAction that captures the
 * context, completion callback, record, payload, busy state and eight input states. A new action
 * is built and stored only when the slot is empty or any captured value reports a change.
 */
package app.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import push.app.core.DispatchRouteRecord;
import push.app.core.RoutePayload;

public final class RouteScreen implements Function2 {
    public final x1.t0_2 busyState;
    public final x1.t0_2 firstInputState;
    public final DispatchRouteRecord record;
    public final RoutePayload payload;
    public final x1.t0_2 secondInputState;
    public final x1.t0_2 thirdInputState;
    public final x1.t0_2 fourthInputState;
    public final x1.t0_2 fifthInputState;
    public final x1.t0_2 sixthInputState;
    public final x1.t0_2 seventhInputState;
    public final x1.t0_2 eighthInputState;
    public final Context context;
    public final Function0 onComplete;

    public RouteScreen(Context context, Function0 onComplete, DispatchRouteRecord record, RoutePayload payload, x1.t0_2 busyState, x1.t0_2 firstInputState, x1.t0_2 secondInputState, x1.t0_2 thirdInputState, x1.t0_2 fourthInputState, x1.t0_2 fifthInputState, x1.t0_2 sixthInputState, x1.t0_2 seventhInputState, x1.t0_2 eighthInputState) {
        this.busyState = busyState;
        this.firstInputState = firstInputState;
        this.record = record;
        this.payload = payload;
        this.secondInputState = secondInputState;
        this.thirdInputState = thirdInputState;
        this.fourthInputState = fourthInputState;
        this.fifthInputState = fifthInputState;
        this.sixthInputState = sixthInputState;
        this.seventhInputState = seventhInputState;
        this.eighthInputState = eighthInputState;
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit;
        x1.o_2 composer = (x1.o_2) composerArg;
        // Skips only when the low two bits of changedArg equal 2 and composer.E() holds; otherwise
        // the content is rebuilt.
        if ((((Integer) changedArg).intValue() & 3) != 2 || !composer.E()) {
            Unit unit2 = Unit.INSTANCE;
            boolean enabled = !((Boolean) this.busyState.getValue()).booleanValue();
            // The thirteen checks are joined with | rather than ||, so every one runs even after
            // an earlier one returns true; f is used for the state holders and the callback, and h
            // for the record, payload and context.
            boolean invalid = composer.f(this.busyState) | composer.f(this.firstInputState) | composer.h(this.record) | composer.h(this.payload) | composer.f(this.secondInputState) | composer.f(this.thirdInputState) | composer.f(this.fourthInputState) | composer.f(this.fifthInputState) | composer.f(this.sixthInputState) | composer.f(this.seventhInputState) | composer.f(this.eighthInputState) | composer.h(this.context) | composer.f(this.onComplete);
            Object action = composer.N();
            // The action is rebuilt when any check is true or when the slot holds the empty marker
            // x1.l_2.a, as on first composition; otherwise the stored RouteSaveAction is reused.
            if (invalid || action == x1.l_2.a) {
                Context context = this.context;
                Function0 onComplete = this.onComplete;
                DispatchRouteRecord record = this.record;
                RoutePayload payload = this.payload;
                x1.t0_2 busyState = this.busyState;
                x1.t0_2 firstInputState = this.firstInputState;
                x1.t0_2 secondInputState = this.secondInputState;
                x1.t0_2 thirdInputState = this.thirdInputState;
                x1.t0_2 fourthInputState = this.fourthInputState;
                x1.t0_2 fifthInputState = this.fifthInputState;
                x1.t0_2 sixthInputState = this.sixthInputState;
                x1.t0_2 seventhInputState = this.seventhInputState;
                x1.t0_2 eighthInputState = this.eighthInputState;
                action = new RouteSaveAction(context, onComplete, record, payload, busyState, firstInputState, secondInputState, thirdInputState, fourthInputState, fifthInputState, sixthInputState, seventhInputState, eighthInputState);
                composer.g0(action);
            }
            // f2.f_2.b wraps a JobActionsContent for busyState as the control's content, so the
            // same busy flag drives both the enabled state and that content.
            u1.n3_2.h((Function0) action, null, enabled, null, null, null, f2.f_2.b(-1782004945, new JobActionsContent(this.busyState, 3), composer), composer, 805306368, 506);
            unit = unit2;
        } else {
            composer.R();
            unit = Unit.INSTANCE;
        }
        return unit;
    }
}
