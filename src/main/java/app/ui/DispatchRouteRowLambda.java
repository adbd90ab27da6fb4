/*
 * Composable button content for a dispatch route row, with two variants that differ in label and
 * in how they build their SubmitAction. Both enable the button only when ob.l_2.I0 returns false
 * for the query text and the confirm flag is false. Both keep one SubmitAction per route in the
 * composer's slot storage. The four state holders are shared with SubmitAction, which receives
 * them in a variant-specific order.
 */
package app.ui;

import gb.Function0;
import gb.Function2;
import sa.Unit;
import push.app.core.DispatchRouteRecord;

public final class DispatchRouteRowLambda implements Function2 {

    public final int variant;
    public final DispatchRouteRecord record;
    public final x1.t0_2 queryState;
    public final x1.t0_2 confirmState;
    public final x1.t0_2 addState;
    public final x1.t0_2 removeState;

    public DispatchRouteRowLambda(DispatchRouteRecord record, x1.t0_2 queryState, x1.t0_2 confirmState, x1.t0_2 addState, x1.t0_2 removeState, int variant) {
        this.variant = variant;
        this.record = record;
        this.queryState = queryState;
        this.confirmState = confirmState;
        this.addState = addState;
        this.removeState = removeState;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        switch (variant) {
            case 0: {
                x1.o_2 composer = (x1.o_2) p1;
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    x1.t0_2 query = this.queryState;
                    boolean blank = ob.l_2.I0((String) query.getValue());
                    x1.t0_2 confirm = this.confirmState;
                    // Example: a query for which I0 is false, with confirm false, gives enabled
                    // true; confirm true disables the button whatever the query holds.
                    boolean enabled = !blank && !(Boolean) confirm.getValue();
                    DispatchRouteRecord route = this.record;
                    boolean recordChanged = composer.h(route);
                    Object onClick = composer.N();
                    // A new SubmitAction is built and stored with g0 only when h reports the route
                    // changed or N returns the x1.l_2.a marker. Otherwise the stored one is
                    // reused, keeping the states captured at its first build for this route.
                    if (recordChanged || onClick == x1.l_2.a) {
                        onClick = new SubmitAction(route, confirm, query, this.addState, this.removeState, 0);
                        composer.g0(onClick);
                    }
                    u1.n3_2.h((Function0) onClick, null, enabled, null, null, null, RouteButtonLabels.primary, composer, 805306368, 506);
                }
                return Unit.INSTANCE;
            }
            default: {
                x1.o_2 composer = (x1.o_2) p1;
                if ((((Integer) flagsArg).intValue() & 3) == 2 && composer.E()) {
                    composer.R();
                } else {
                    x1.t0_2 query = this.queryState;
                    boolean blank = ob.l_2.I0((String) query.getValue());
                    x1.t0_2 confirm = this.confirmState;
                    boolean enabled = !blank && !(Boolean) confirm.getValue();
                    DispatchRouteRecord route = this.record;
                    boolean recordChanged = composer.h(route);
                    Object onClick = composer.N();
                    if (recordChanged || onClick == x1.l_2.a) {
                        // Unlike variant 0, addState comes before queryState here, and
                        // SubmitAction variant 1 is requested.
                        onClick = new SubmitAction(route, confirm, this.addState, query, this.removeState, 1);
                        composer.g0(onClick);
                    }
                    u1.n3_2.h((Function0) onClick, null, enabled, null, null, null, RouteButtonLabels.alternate, composer, 805306368, 506);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
