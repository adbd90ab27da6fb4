/*
 * Restartable composable body that redraws the weather map content for one facility. It forwards
 * the captured facility, radar info, two lists, enabled flag, click and long-click callbacks and
 * Modifier to MapLayerUtils.WeatherMapContent in that order.
 */
package app.ui;

import java.util.List;

import gb.Function0;
import gb.SuspendFunction2;
import j2.Modifier;
import sa.Unit;
import push.app.core.OrgFacility;
import push.app.core.RadarInfo;
import x1.Composer;
import x1.ComposerKt;

public final class RouteDetailsInvoker implements SuspendFunction2 {
    public final OrgFacility facility;
    public final RadarInfo radarInfo;
    public final List list;
    public final List list1;
    public final boolean enabled;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Modifier extra;

    public RouteDetailsInvoker(OrgFacility facility, RadarInfo radarInfo, List list, List list1, boolean enabled,
                               Function0 onClick, Function0 onLongClick, Modifier extra, int arity) {
        this.facility = facility;
        this.radarInfo = radarInfo;
        this.list = list;
        this.list1 = list1;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.extra = extra;
    }

    /**
     * Each call rebuilds the output from the fields alone; the incoming flags are cast only as a
     * null check, and the changed mask is the fixed result of updateChangedFlags(14155777).
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        ((Integer) flags).getClass();
        int changed = ComposerKt.updateChangedFlags(14155777);
        MapLayerUtils.WeatherMapContent(this.facility, this.radarInfo, list, list1, enabled, onClick,
                onLongClick, extra, (Composer) composer, changed);
        return Unit.INSTANCE;
    }
}
