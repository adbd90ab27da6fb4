/*
 * Zero-argument action that forwards part of a facility to a callback. Action 0 passes the whole
 * facility, but only when it has a user id. Any other action passes the facility's id string, so
 * the argument type the callback gets depends on the action.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import push.app.core.OrgFacility;

public final class FacilityCallback implements Function0 {
    public final int action;
    public final Function1 callback;
    public final OrgFacility facility;

    public FacilityCallback(Function1 callback, OrgFacility facility, int action) {
        this.action = action;
        this.callback = callback;
        this.facility = facility;
    }

    /**
     * Shorthand for action 0, the path guarded by user id.
     */
    public FacilityCallback(OrgFacility facility, Function1 callback) {
        this.action = 0;
        this.facility = facility;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0:
                OrgFacility facility = this.facility;
                if (facility.getUserId() != null) {
                    this.callback.invoke(facility);
                }
                return unit;
            case 1:
                String id = this.facility.getId();
                this.callback.invoke(id);
                break;
            default:
                String id2 = this.facility.getId();
                this.callback.invoke(id2);
                break;
        }
        return unit;
    }
}
