package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import push.app.core.OrgFacility;
import push.app.core.TropicalCyclone;

/**
 * Captures every argument of drawCycloneMarker so the marker can be drawn again with the same
 * values.
 */
public final class CycloneFunction implements Function2 {
    public final TropicalCyclone cyclone;
    public final OrgFacility facility;
    public final int x;
    public final int y;
    public final Function0 onClick;
    public final Function0 onDetails;
    public final Function0 onDismiss;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;

    public CycloneFunction(TropicalCyclone cyclone, OrgFacility facility, int x, int y, Function0 onClick, Function0 onDetails, Function0 onDismiss, androidx.compose.ui.Modifier modifier, int changed) {
        this.cyclone = cyclone;
        this.facility = facility;
        this.x = x;
        this.y = y;
        this.onClick = onClick;
        this.onDetails = onDetails;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
        ((Number) second).intValue();
        // The low bit of changed is set before c0, as the other wrappers do.
        int $dirty = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        MapLayerUtils.drawCycloneMarker(cyclone, facility, x, y, onClick, onDetails, onDismiss, modifier, composer, $dirty);
        return Unit.INSTANCE;
    }
}
