package app.ui;

import gb.Function2;
import sa.Unit;
import push.app.core.OrgFacility;
import push.app.core.StormWatch;

public final class StormFunction implements Function2 {
    public final int kind;
    public final StormWatch watch;
    public final OrgFacility facility;

    /**
     * changed is not stored; both kinds render the same storm watch.
     */
    public StormFunction(StormWatch watch, OrgFacility facility, int changed, int kind) {
        this.kind = kind;
        this.watch = watch;
        this.facility = facility;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        x1.o_2 composer = (x1.o_2) first;
        ((Number) second).intValue();
        switch (kind) {
            case 0: {
                    int $dirty = x1.d_2.c0(1);
                    WeatherScreensKt.showStormWatch(watch, facility, composer, $dirty);
                    break;
                }
            default: {
                    int $dirty2 = x1.d_2.c0(1);
                    WeatherScreensKt.showStormWatch(watch, facility, composer, $dirty2);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
