package app.ui;

import gb.Function0;
import gb.Function1;
import gb.Function2;
import sa.Unit;
import push.app.core.DispatchRouteRecord;
import push.app.core.RoutePayload;

/**
 * Kind 0 updates four map states, and every other kind sends a route or reports a message.
 */
public final class RouteDispatchAction2 implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RouteDispatchAction2(boolean z, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.flag = z;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                    // The flag is passed negated, so a true flag passes false.
                    DashboardScreen.updateMapLoading((x1.t0_2) this.first, (x1.t0_2) this.second, (x1.t0_2) this.third, (x1.t0_2) this.fourth, !this.flag);
                    return Unit.INSTANCE;
                }
            default: {
                    RoutePayload routePayload = (RoutePayload) this.first;
                    Function2 function2 = (Function2) this.second;
                    DispatchRouteRecord dispatchRouteRecord = (DispatchRouteRecord) this.third;
                    Function1 callback = (Function1) this.fourth;
                    // The route is sent only when the flag is set and a payload exists; otherwise
                    // the record's message text goes to the callback.
                    if (flag && routePayload != null) {
                        function2.invoke(DispatchOfferKt.withPickupLabel(routePayload, dispatchRouteRecord.isTaxiRide(), dispatchRouteRecord.getStatus()), dispatchRouteRecord.getId());
                    } else {
                        callback.invoke(dispatchRouteRecord.getMessage().getText());
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
