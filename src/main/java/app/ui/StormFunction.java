package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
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
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
        ((Number) second).intValue();
        switch (kind) {
            case 0: {
                    int $dirty = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    WeatherScreensKt.showStormWatch(watch, facility, composer, $dirty);
                    break;
                }
            default: {
                    int $dirty2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    WeatherScreensKt.showStormWatch(watch, facility, composer, $dirty2);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
